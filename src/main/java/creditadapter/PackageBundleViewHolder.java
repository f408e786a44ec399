/*
 * Row holder for a bundle package in the credit list. bindItem fills the title, checkbox, sales
 * pitch, price and original price from the model. When PackageBundleStyler marks the model as
 * highlighted, it also shows a promotion banner styled by that styler, then tints the top button
 * with the model's light theme color. styleAsCompact is a separate layout change a caller can
 * apply; nothing here reverts it, so it stays on a recycled holder. Clicks on the credit button
 * and the footer button both report the holder's current adapter position through the callback
 * given to setClickListeners.
 */
package creditadapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listing.BaseViewHolder;
import app.util.DeviceUtils;

import advertise.credit.PackageBundleStyler;

import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageBundleModel;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.components.core.check_box.CheckBox;
import com.dralavik.belnono.app.R;

import callbacks.Callback;

public class PackageBundleViewHolder extends BaseViewHolder<PackageBundleModel> {
  /**
   * Field initializers run after super(view) returns, so getItemView() is already set for every
   * lookup in this block.
   */
  private final DefaultButton bottomButton = getItemView().findViewById(R.id.view_holder_package_bottom_part),
      topButton = getItemView().findViewById(R.id.view_holder_package_top_part);
  private final View badgeInnerLayout = getItemView().findViewById(R.id.view_holder_credit_bundle_badge_inner_layout);
  private final TextView titleView = getItemView().findViewById(R.id.view_holder_package_title);
  private final View bannerView = getItemView().findViewById(R.id.view_holder_credit_bundle_banner),
      bannerBackground = getItemView().findViewById(R.id.view_holder_credit_bundle_banner_background);
  private final TextView popularBannerTitle = getItemView().findViewById(R.id.view_holder_credit_bundle_popular_banner_title),
      discountBannerTitle = getItemView().findViewById(R.id.view_holder_credit_bundle_discount_banner_title),
      salesPitchView = getItemView().findViewById(R.id.view_holder_package_sales_pitch),
      priceView = getItemView().findViewById(R.id.view_holder_package_price);
  private final CheckBox creditCheckBox = getItemView().findViewById(R.id.view_holder_credit_check);
  private final View creditButton = getItemView().findViewById(R.id.view_holder_credit_button);
  private final DefaultButton footerButton = getItemView().findViewById(R.id.view_holder_package_footer_button);
  private final View priceReductionLayout = getItemView().findViewById(R.id.view_holder_package_price_reduction_layout);
  private final TextView priceReductionView = getItemView().findViewById(R.id.view_holder_package_price_reduction);
  private final View promotionTitleSpace = getItemView().findViewById(R.id.view_holder_credit_bundle_promotion_title_start_space);

  @SuppressLint("ClickableViewAccessibility")
  public PackageBundleViewHolder(ViewGroup context) {
    // Inflates the bundle layout for the parent and hands the resulting view to the other
    // constructor.
    this(inflateView(context, R.layout.view_holder_credit_bundle));
  }

  public PackageBundleViewHolder(View view) {
    super(view);
  }

  /**
   * The clicked view is not used, so both buttons report identically.
   */
  private void onCreditButtonClick(Callback<Integer> callback, View view) {
    notifyPosition(callback);
  }

  private void onFooterButtonClick(Callback<Integer> callback, View view) {
    notifyPosition(callback);
  }

  private void notifyPosition(Callback<Integer> callback) {
    // The position is read at click time, so it reflects moves since binding; during removal it
    // can be RecyclerView.NO_POSITION (-1), which is passed on unchanged.
    callback.invoke(getAdapterPosition());
  }

  private void bindSalesPitch() {
    if (getModel().hasSalesPitch()) {
      salesPitchView.setText(getModel().getSalesPitchWithFootnote());
      salesPitchView.setVisibility(View.VISIBLE);
    } else {
      salesPitchView.setVisibility(View.GONE);
    }
  }

  private void bindPriceReduction() {
    // Without an original price the whole reduction layout is hidden, so a recycled row does not
    // show a stale value.
    if (getModel().hasOriginalPrice()) {
      priceReductionLayout.setVisibility(View.VISIBLE);
      priceReductionView.setText(getModel().getFormattedOriginalPrice());
    } else {
      priceReductionLayout.setVisibility(View.GONE);
    }
  }

  private void bindPrice() {
    // A free credit shows the localized "free" string instead of the formatted price.
    if (getModel().isFreeCredit())
      priceView.setText(getContext().getString(R.string.free));
    else priceView.setText(getModel().getFormattedPrice());
  }

  /**
   * Changes layout params in place and never restores them.
   */
  public void styleAsCompact() {
    topButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    badgeInnerLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
    // Drops vertical centering and places the title 24dp from the top, converted to pixels by
    // DeviceUtils.dpToPxInt.
    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
    layoutParams.setMargins(0, DeviceUtils.dpToPxInt(24), 0, 0);

    getItemView().findViewById(R.id.view_holder_package_bottom_separator).setVisibility(View.VISIBLE);
    creditButton.setVisibility(View.GONE);

    // getDimension returns pixels as a float; the cast truncates any fraction.
    bottomButton.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.btn_height);
    bottomButton.setStrokeSize(0);
    // The zero stroke is followed by applyBackground, the same pairing bindItem uses after
    // setBackgroundColor.
    bottomButton.applyBackground();

    // The cast requires the main button layout's parent to be a FrameLayout, or a
    // ClassCastException is thrown.
    FrameLayout.LayoutParams mainButtonLayoutParams = (FrameLayout.LayoutParams) getItemView().findViewById(R.id.view_holder_package_main_button_layout).getLayoutParams();
    mainButtonLayoutParams.setMargins(0, 0, 0, 0);
  }

  public void bindItem(PackageBundleModel model) {
    super.setModel(model);
    titleView.setText(getModel().getDisplayableShortName());
    // The checked state comes from the model on each bind; setChecked lets a caller change it
    // without rebinding.
    creditCheckBox.setChecked(getModel().isChecked());
    bindSalesPitch();
    bindPrice();
    bindPriceReduction();
    // Both branches set alignment, banner and spacer visibility, so a recycled holder never keeps
    // a previous row's highlight state.
    if (PackageBundleStyler.isHighlighted(getModel())) {
      salesPitchView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
      bannerView.setVisibility(View.VISIBLE);
      promotionTitleSpace.setVisibility(View.VISIBLE);
      PackageBundleStyler.applyStyle(getModel(), bannerBackground, popularBannerTitle, discountBannerTitle);
    } else {
      salesPitchView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
      bannerView.setVisibility(View.GONE);
      promotionTitleSpace.setVisibility(View.GONE);
    }
    topButton.setBackgroundColor(getModel().getLightThemeColor());
    topButton.applyBackground();
  }

  public View getTitleView() {
    return titleView;
  }

  /**
   * Updates only the checkbox and leaves the model untouched.
   */
  public void setChecked(boolean value) {
    creditCheckBox.setChecked(value);
  }

  public void setClickListeners(Callback<Integer> callback) {
    // Each call replaces the earlier listeners, so rebinding leaves exactly one listener per
    // button.
    creditButton.setOnClickListener(view -> onCreditButtonClick(callback, view));
    footerButton.setOnClickListener(view -> onFooterButtonClick(callback, view));
  }
}

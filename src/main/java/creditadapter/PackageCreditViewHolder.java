/*
 * Row holder for a single credit package. bindItem shows either the remaining-credit text or the
 * price, plus the title and checked state. Clicks on the credit and footer buttons pass the
 * holder's current adapter position to the callback from setClickListeners. styleAsCredit is a
 * one-way layout change: it fixes the bottom part height, clears the main button margins, lets the
 * top part wrap, moves the title 28dp down and swaps the credit button for the footer button.
 */
package creditadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.listing.BaseViewHolder;
import app.util.DeviceUtils;

import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageCreditModel;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.components.core.check_box.CheckBox;
import com.dralavik.belnono.app.R;

import callbacks.Callback;

public class PackageCreditViewHolder extends BaseViewHolder<PackageCreditModel> {
  private final View bottomPart = getItemView().findViewById(R.id.view_holder_package_bottom_part);
  private final TextView priceView = getItemView().findViewById(R.id.view_holder_package_price),
      titleView = getItemView().findViewById(R.id.view_holder_package_title);
  private final CheckBox creditCheck = getItemView().findViewById(R.id.view_holder_credit_check);
  private final DefaultButton creditButton = getItemView().findViewById(R.id.view_holder_credit_button);
  private final View layoutView = getItemView().findViewById(R.id.view_holder_package_layout);
  private final View footerButton = getItemView().findViewById(R.id.view_holder_package_footer_button);

  public PackageCreditViewHolder(ViewGroup context) {
    // Inflates the credit layout for the parent and delegates to the view constructor.
    this(inflateView(context, R.layout.view_holder_credit_credit));
  }

  public PackageCreditViewHolder(View view) {
    super(view);
  }

  private void onCreditButtonClick(Callback<Integer> callback, View view) {
    notifyPosition(callback);
  }

  private void onFooterButtonClick(Callback<Integer> callback, View view) {
    notifyPosition(callback);
  }

  private void notifyPosition(Callback<Integer> callback) {
    // The position is read when clicked and may be RecyclerView.NO_POSITION (-1) while the row is
    // being removed.
    callback.invoke(getAdapterPosition());
  }

  public void bindItem(PackageCreditModel model) {
    super.setModel(model);
    // Remaining credits take priority over the price; only that branch needs a Context.
    if (getModel().hasRemainingCredits()) priceView.setText(getModel().getRemainingCreditText(getContext()));
    else priceView.setText(getModel().getPrice());
    titleView.setText(getModel().getTitle());
    creditCheck.setChecked(getModel().isChecked());
  }

  public View getTitleView() {
    return titleView;
  }

  public void setChecked(boolean value) {
    creditCheck.setChecked(value);
  }

  public void setClickListeners(Callback<Integer> callback) {
    // Each call replaces the earlier listeners on both buttons.
    creditButton.setOnClickListener(view -> onCreditButtonClick(callback, view));
    footerButton.setOnClickListener(view -> onFooterButtonClick(callback, view));
  }

  public void styleAsCredit() {
    // The button height dimension is cast to int, which truncates any fractional pixels.
    bottomPart.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.btn_height);
    FrameLayout.LayoutParams mainButtonLayoutParams = (FrameLayout.LayoutParams) getItemView().findViewById(R.id.view_holder_package_main_button_layout).getLayoutParams();
    mainButtonLayoutParams.setMargins(0, 0, 0, 0);

    getItemView().findViewById(R.id.view_holder_package_top_part).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

    // The cast requires the title's parent to be a ConstraintLayout, or a ClassCastException is
    // thrown.
    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
    layoutParams.setMargins(0, DeviceUtils.dpToPxInt(28), 0, 0);

    getItemView().findViewById(R.id.view_holder_package_bottom_separator).setVisibility(View.VISIBLE);
    // Only visibilities and params change, and nothing resets them, so a recycled holder keeps the
    // credit style.
    creditButton.setVisibility(View.GONE);
    footerButton.setVisibility(View.VISIBLE);
  }
}

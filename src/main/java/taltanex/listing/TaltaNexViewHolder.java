/*
 * Row view holder that shows one listing: its thumbnail, title, status text, price, view and
 * contact counters, upsell icons, a status overlay and an optional upsell recommendation card.
 * bind stores the model first and then fills each part in turn. setClickListeners forwards taps on
 * the row, the upsell button, the more-options icon and the promotion card to caller callbacks. A
 * plain tap passes the adapter position; the other taps pass the listing summary.
 * setClickListeners reads getModel().hasActions(), so it needs a model already set by bind.
 */
package taltanex.listing;

import app.listing.display.ListingIcons;
import app.listing.display.ListingText;

import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.ListingUpsell;
import com.belnono.features.my_pac.my_pac_listings.adapters.models.TaltaNexModel;
import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;
import app.listing.StatusBadgeHelper;
import app.util.DeviceUtils;
import com.misanor.volley.RequestManager;
import formatting.ListingTextFormatter;
import callbacks.Callback;
import util.StringUtils;

public class TaltaNexViewHolder extends BaseViewHolder<TaltaNexModel> {

	/**
	 * Field initializers run after the super constructor has inflated the layout, so each lookup
	 * finds its child view in the listing cell.
	 */
	private final NetworkImageView thumbnailView = findViewById(R.id.list_view_item_results_image_view_thumb);
	private final TextView titleView = findViewById(R.id.list_view_item_results_text_view_title);
	private final TextView dateView = findViewById(R.id.list_view_item_results_text_view_date);
	private final TextView priceView = findViewById(R.id.list_view_item_results_text_view_price);
	private final LinearLayout upsellsLayout = findViewById(R.id.linear_upsells_list);
	private final TextView adViewCountView = findViewById(R.id.ad_view_count_txt);
	private final TextView adContactCountView = findViewById(R.id.ad_contact_count_txt);
	private final ImageView moreOptionsView = findViewById(R.id.list_view_item_results_more_options);
	private final ImageView overlayImageView = findViewById(R.id.listing_item_overlay_image);
	private final TextView overlayLabelView = findViewById(R.id.listing_item_overlay_label);
	private final View overlayBackgroundView = findViewById(R.id.listing_item_overlay_background);
	private final View upsellsButton = findViewById(R.id.linear_upsells_list_button);

	/**
	 * Views of the upsell recommendation card, which bindPromotion shows or hides as a group.
	 */
	private final View promotionView = findViewById(R.id.listing_cell_my_pac_promotion);
	private final View promotionOverlayView = findViewById(R.id.listing_cell_my_pac_promotion_overlay);
	private final ImageView promotionImageView = findViewById(R.id.listing_cell_my_pac_promotion_image);
	private final TextView promotionTitleView = findViewById(R.id.listing_cell_my_pac_promotion_title);
	private final TextView promotionSubtitleView = findViewById(R.id.listing_cell_my_pac_promotion_subtitle);
	private final TextButton promotionButton = findViewById(R.id.listing_cell_my_pac_promotion_button);


	public TaltaNexViewHolder(View view) {
		super(BaseViewHolder.inflateView(view, R.layout.listing_cell_my_pac));
	}


	/**
	 * Passes the sold flag, the intangible flag and the status to StatusBadgeHelper, with a 26 dp
	 * size converted to pixels and the overlay's current layout width.
	 */
	private void bindOverlay(TaltaNexModel model) {

		StatusBadgeHelper.bindStatus(
				overlayImageView,
				overlayLabelView,
				overlayBackgroundView,
				model.isSold(),
				model.isIntangible(),
				model.getStatus(),
				true,
				DeviceUtils.dpToPxInt(26),
				overlayBackgroundView.getLayoutParams().width
		);
	}


	/**
	 * Reads the model through getModel rather than taking a parameter, so it relies on setModel
	 * having already run in bind.
	 */
	private void bindPromotion() {
		if (getModel().hasUpsellRecommendation()) {
			// The subtitle joins the upsell info title with the recommendation subtitle, while the
			// card title comes from the recommendation itself.
			Spanned subtitle = StringUtils.formatTitleSubtitle(
					getModel().getUpsellRecommendation().getUpsellInfo().getTitle(),
					getModel().getUpsellRecommendation().getSubtitle()
			);

			promotionView.setVisibility(View.VISIBLE);
			promotionOverlayView.setVisibility(View.VISIBLE);
			promotionTitleView.setText(getModel().getUpsellRecommendation().getTitle());
			promotionSubtitleView.setText(subtitle);
			promotionButton.getTextView().setText(
					getModel().getUpsellRecommendation().getActionButtonLabel());

			// Glide loads the upsell icon at 0.75 of its target size into the card image.
			Glide.with(getContext())
					.load(getModel().getUpsellRecommendation().getUpsellInfo().getIcon())
					.sizeMultiplier(0.75f)
					.into(promotionImageView);

		} else {
			// Both the card and its overlay are hidden, so a recycled row does not keep a card
			// left over from an earlier listing.
			promotionView.setVisibility(View.GONE);
			promotionOverlayView.setVisibility(View.GONE);
		}
	}


	private void bindUpsells(TaltaNexModel model) {
		// The icons are rebuilt on every bind: the layout is emptied, then one square image of 26
		// dp is added for each upsell type that has a feature icon.
		if (model.getUpsells().size() > 0) {
			upsellsLayout.removeAllViews();
			int size = DeviceUtils.dpToPxInt(26);
			ImageView imageView;
			for (ListingUpsell item : model.getUpsells()) {
				String upsellType = item.getType();
                int res = ListingIcons.getInstance().getFeatureIcon(upsellType);
				// A resource id of 0 means the type has no icon, so that upsell is skipped; if
				// every type is skipped, the layout is still made visible but stays empty.
				if (res != 0) {
					imageView = new ImageView(getContext());
					imageView.setImageResource(res);
					imageView.setPadding(DeviceUtils.dpToPxInt(2), 0, DeviceUtils.dpToPxInt(2), 0);
					imageView.setTag(item.getType());
					upsellsLayout.addView(imageView, size, size);
				}
			}

			upsellsLayout.setVisibility(View.VISIBLE);
		} else {
			// With no upsells, the earlier icons are only hidden, not removed, and the row gets
			// the plain list selector background.
			upsellsLayout.setVisibility(View.GONE);
			itemView.setBackgroundResource(R.drawable.list_view_item_selector);
		}
	}


	/**
	 * Reports the adapter position at the moment of the tap, not at bind time, so a row that has
	 * moved reports its current place.
	 */
	private void onItemClick(Callback<Integer> clickCallback, View view) {
		clickCallback.accept(getAdapterPosition());

	}


	/**
	 * Returning true marks the long click as consumed, so no plain click follows it.
	 */
	private boolean onItemLongClick(Callback<ListingSummary> longClickCallback, View view) {
		longClickCallback.accept(getModel().getListingSummary());
		return true;
	}


	private void onUpsellsClick(Callback<ListingSummary> upsellsClickCallback, View view) {
		upsellsClickCallback.accept(getModel().getListingSummary());
	}


	private void onMoreOptionsClick(Callback<ListingSummary> moreOptionsClickCallback, View view) {
		moreOptionsClickCallback.accept(getModel().getListingSummary());
	}

	private void onPromotionClick(Callback<ListingSummary> promotionClickCallback, View view) {
		promotionClickCallback.accept(getModel().getListingSummary());
	}


	/**
	 * Listeners are set anew on each call. The summary-based ones call getModel() when tapped, so
	 * they report whichever model is bound at that moment.
	 */
	public void setClickListeners(Callback<Integer> itemClickCallback, Callback<ListingSummary> itemLongClickCallback,
								  Callback<ListingSummary> moreOptionsClickCallback,
								  Callback<ListingSummary> upsellsClickCallback,
								  Callback<ListingSummary> promotionClickCallback) {

		itemView.setOnClickListener((view) -> this.onItemClick(itemClickCallback, view));

		itemView.setOnLongClickListener((view) -> this.onItemLongClick(itemLongClickCallback, view));

		upsellsButton.setOnClickListener((view) -> this.onUpsellsClick(upsellsClickCallback, view));

		// Without actions the listener is cleared, so a reused row does not keep a handler from a
		// listing that had actions.
		if (getModel().hasActions()) {
			moreOptionsView.setOnClickListener((view) -> this.onMoreOptionsClick(moreOptionsClickCallback, view));
		} else {
			moreOptionsView.setOnClickListener(null);
		}

		promotionView.setOnClickListener((view) -> this.onPromotionClick(promotionClickCallback, view));
	}


	public void bind(final TaltaNexModel model) {
		// This must come first, because bindPromotion and the click handlers read the model back
		// through getModel.
		super.setModel(model);

		String imageUrl = model.getDynamicImageUrl();
		// The default image is set before the URL.
		thumbnailView.setDefaultImageResId(2131231098);
		thumbnailView.setImageUrl(imageUrl, RequestManager.getInstance(getContext()).getImageLoader());

		titleView.setText(model.getTitle());
		String text = ListingText.getInstance().getStatusLabel(model.getListingSummary());
		dateView.setText(text);

		priceView.setText(ListingTextFormatter.formatPrice(model.getListingSummary()));
		// Without statistics the counters are cleared, so a reused row shows no text from another
		// listing.
		if (model.getListingStatistics() != null) {
			int number = model.getListingStatistics().getListingDetailDisplayCount();
			// getQuantityString picks the plural form from number and also fills number into the
			// string; in English, 1 takes the singular form and 5 takes the plural form with 5
			// filled in.
			adViewCountView.setText(getContext().getResources().getQuantityString(
					R.plurals.my_pac_ad_views, number, number));

			number = model.getListingStatistics().getContactCount();
			adContactCountView.setText(getContext().getResources().getQuantityString(
					R.plurals.my_pac_ad_comments, number, number));
		} else {
			adViewCountView.setText("");
			adContactCountView.setText("");
		}

		bindUpsells(model);

		bindOverlay(model);

		bindPromotion();
	}
}

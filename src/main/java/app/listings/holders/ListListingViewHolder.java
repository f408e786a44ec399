/*
 * Binds a search result into a list row. It adds date, location, price and an optional kilometrage
 * line to the common binding. On tablets it also makes the cell taller with more padding, drops
 * the rule that stacks location below its sibling and shifts the favorite widget outward. It then
 * shows the description and swaps the price for the subtitle. The two layout tweaks are passed as
 * callbacks to LayoutParamsHelper.
 */
package app.listings.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belnono.features.home.components.FavoriteWidgetView;
import com.dralavik.belnono.app.R;

import app.listing.items.SearchResultItem;
import app.util.DeviceUtils;
import ui.helpers.LayoutParamsHelper;

public class ListListingViewHolder extends ListingViewHolder
{
	public ListListingViewHolder( View itemView )
	{
		super( itemView );

		cellLayout = itemView.findViewById( R.id.listing_item_cell_layout );
		cellContent = itemView.findViewById( R.id.listing_item_cell_content );
		image = itemView.findViewById( R.id.item_list_recycler_results_network_image );
		title = itemView.findViewById( R.id.item_list_recycler_results_title );
		dateText = itemView.findViewById( R.id.item_list_recycler_results_date );
		locationText = itemView.findViewById( R.id.item_list_recycler_results_location );
		priceText = itemView.findViewById( R.id.item_list_recycler_results_price );
		upsellTag = itemView.findViewById( R.id.item_list_recycler_results_upsell_tag );
		priorityTag = itemView.findViewById( R.id.item_list_recycler_results_priority_placement );
		overlayBackground = itemView.findViewById( R.id.listing_item_overlay_background );
		redBorder = itemView.findViewById( R.id.list_view_results_red_border );
		favoriteWidget = itemView.findViewById( R.id.item_list_recycler_listing_favorite );
		descriptionText = itemView.findViewById( R.id.item_list_recycler_results_description );
		genericPropertyText = itemView.findViewById( R.id.item_list_recycler_results_generic_property );
	}

	/**
	 * Lets locationText stop being positioned beneath its RelativeLayout anchor, so it sits beside
	 * the content on the wider tablet cell.
	 */
	private static void removeBelowRule( RelativeLayout.LayoutParams params )
	{
		params.removeRule( RelativeLayout.BELOW );
	}

	private static void applyCellMargins( ViewGroup.MarginLayoutParams params )
	{
		// Negative top and right margins push the favorite widget up and right, past the cell
		// content's edge.
		params.topMargin = DeviceUtils.dpToPxInt( -8 );
		params.rightMargin = DeviceUtils.dpToPxInt( -8 );
	}

	@Override
	public void bind( SearchResultItem model )
	{
		super.bind( model );

		dateText.setText( model.getReleaseDate() );
		locationText.setText( model.getLocation() );
		priceText.setText( model.getPrice() );

		// Visibility is set in both branches so a recycled row does not keep the previous item's
		// kilometrage line.
		if ( model.getKilometrageCharacteristic() != null ) {
			genericPropertyText.setVisibility( View.VISIBLE );
			genericPropertyText.setText( model.getKilometrageCharacteristic().getFormattedText() );
		}
		else {
			genericPropertyText.setVisibility( View.GONE );
		}

		// Nothing in this branch is undone, so every row bound on a tablet keeps the tablet sizing
		// and visible description.
		if ( DeviceUtils.isTablet() ) {
			final int padHorizontal = DeviceUtils.dpToPxInt( 30 );
			final int padVertical = DeviceUtils.dpToPxInt( 20 );
			final int cellHeight = DeviceUtils.dpToPxInt( 160 );

			// Mutates the existing LayoutParams in place instead of assigning new ones.
			cellLayout.getLayoutParams().height = cellHeight;
			cellContent.setPadding( padHorizontal, padVertical, padHorizontal, padVertical );

			LayoutParamsHelper.applyRelativeParams( locationText, ListListingViewHolder::removeBelowRule );
			LayoutParamsHelper.applyMarginParams( favoriteWidget, ListListingViewHolder::applyCellMargins );

			descriptionText.setVisibility( View.VISIBLE );
			descriptionText.setText( model.getDescription() );

			// Overrides the price set above, so tablets show the subtitle instead of the price.
			priceText.setText( model.getSubtitle() );
		}
	}

	/**
	 * Used only in the tablet branch of bind.
	 */
	private final ViewGroup cellLayout;
	private final ViewGroup cellContent;

	protected final TextView dateText;
	protected final TextView locationText;
	protected final TextView priceText;
	protected final TextView descriptionText;

	private final TextView genericPropertyText;
}

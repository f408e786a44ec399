/*
 * Binds a search result into a grid cell. The constructor fills the base class's protected view
 * fields from grid-layout ids, some shared with the list layout. bind adds the price text after
 * the common binding.
 */
package app.listings.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belnono.features.home.components.FavoriteWidgetView;
import com.dralavik.belnono.app.R;

import app.listing.items.SearchResultItem;

public class GridListingViewHolder extends ListingViewHolder
{
	public GridListingViewHolder( View itemView )
	{
		super( itemView );

		// Every field must be found in the layout, because the base bind uses each one without a
		// null check.
		image = itemView.findViewById( R.id.item_grid_recycler_results_network_image );
		title = itemView.findViewById( R.id.item_grid_recycler_results_title );
		price = itemView.findViewById( R.id.item_list_recycler_results_price );
		priorityTag = itemView.findViewById( R.id.item_grid_recycler_results_priority_placement_tag );
		upsellTag = itemView.findViewById( R.id.item_grid_recycler_results_upsell_tag );
		overlayBackground = itemView.findViewById( R.id.listing_item_overlay_background );
		redBorder = itemView.findViewById( R.id.list_view_results_red_border );
		favoriteWidget = itemView.findViewById( R.id.item_list_recycler_listing_favorite );
	}

	@Override
	public void bind( SearchResultItem model )
	{
		super.bind( model );

		// The grid shows the subtitle in the price slot, not the raw price.
		price.setText( model.getSubtitle() );
	}
}

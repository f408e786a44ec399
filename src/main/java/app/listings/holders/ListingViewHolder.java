/*
 * Provides the common binding for search-result cells. bind stores the model through
 * BaseViewHolder, then fills the image, title, priority tag, upsell tag and border, status overlay
 * and favorite widget. Subclasses must assign the protected view fields in their constructors;
 * this class only looks up the two overlay views. The favorite widget receives a screen path and
 * list type taken from the hosting BaseActivity's top fragment, with search results as the
 * fallback. Clicks report the position given to setOnItemClickListener.
 */
package app.listings.holders;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.android.volley.toolbox.NetworkImageView;
import com.misanor.volley.RequestManager;
import com.belnono.data.objects.ListingUpsell;
import com.belnono.features.home.components.FavoriteWidgetView;
import com.belnono.features.search.fragments.SearchResultsFragment;
import com.belnono.features.search.fragments.OtherAdsFragment;
import com.belnono.features.search.fragments.ViewListingSearchResultsFragment;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;
import app.listing.StatusBadgeHelper;
import app.listing.display.ListingIcons;
import app.listing.items.SearchResultItem;
import app.util.DeviceUtils;
import app.util2.DrawableTintUtils;
import ui.base.BaseBottomSheetFragment;
import compat.ColorCompat;

public class ListingViewHolder extends BaseViewHolder<SearchResultItem>
{
	protected NetworkImageView image;
	protected TextView title;
	protected TextView price;
	protected ImageView priorityTag;
	protected ImageView upsellTag;
	protected View overlayBackground;
	protected View redBorder;
	protected FavoriteWidgetView favoriteWidget;

	private ImageView overlayImage;
	private TextView overlayLabel;

	public ListingViewHolder( View parentView )
	{
		super( parentView );

		overlayImage = parentView.findViewById( R.id.listing_item_overlay_image );
		overlayLabel = parentView.findViewById( R.id.listing_item_overlay_label );
	}

	/**
	 * Checks fragment types in order. ViewListingSearchResultsFragment supplies its own view type.
	 * Any other fragment, or a context that is not a BaseActivity, falls back to SearchResults.
	 */
	private String resolveListType()
	{
		if ( getContext() instanceof BaseActivity ) {
			BaseBottomSheetFragment fragment = ( ( BaseActivity )getContext() ).getTopFragment();
			if ( fragment instanceof SearchResultsFragment ) {
				return Screens.ListType.SearchResults.getValue();
			}
			if ( fragment instanceof ViewListingSearchResultsFragment ) {
				return ( ( ViewListingSearchResultsFragment )fragment ).getViewType();
			}
			if ( fragment instanceof OtherAdsFragment ) {
				return Screens.ListType.OtherAdsFromThisAdvertiser.getValue();
			}
		}

		return Screens.ListType.SearchResults.getValue();
	}

	/**
	 * Follows the same fragment checks as resolveListType, so the path and list type describe the
	 * same screen; the fallback is a search-results path with a null query.
	 */
	private String resolveScreenName()
	{
		if ( getContext() instanceof BaseActivity ) {
			BaseBottomSheetFragment fragment = ( ( BaseActivity )getContext() ).getTopFragment();
			if ( fragment instanceof SearchResultsFragment ) {
				return Screens.searchResultsPath( ( ( SearchResultsFragment )fragment ).getSearchQuery() );
			}
			if ( fragment instanceof ViewListingSearchResultsFragment ) {
				return ( ( ViewListingSearchResultsFragment )fragment ).getScreenPath();
			}
			if ( fragment instanceof OtherAdsFragment ) {
				return Screens.otherAdsFromAdvertiserPath();
			}
		}

		return Screens.searchResultsPath( null );
	}

	private static void onItemClicked( PositionClickListener clickListener, int position, View view )
	{
		clickListener.onClick( position );
	}

	private void bindFavorite()
	{
		favoriteWidget.setVisibility( View.VISIBLE );
		// getModel relies on setModel having already run, which is why bind calls this last.
		favoriteWidget.bind( resolveScreenName(), resolveListType(), getModel().getResult() );
	}

	private void bindOverlay( SearchResultItem model )
	{
		final boolean DO_NOT_MUTE_DRAWABLE = false;
		// The item's height is read from itemView's layout params, so the row must already have
		// params when bind runs.
		StatusBadgeHelper.bindStatus( overlayImage, overlayLabel, overlayBackground, model.isSold(), model.isIntangible(), model.getResult().getStatus(), DO_NOT_MUTE_DRAWABLE, DeviceUtils.dpToPxInt( 26 ), itemView.getLayoutParams().height );
	}

	private void bindUpsell( ListingUpsell upsell )
	{
		// Tag and border are set in both branches so a recycled row does not keep an earlier
		// item's upsell.
		if ( upsell != null ) {
			// Bind the icon
			bindUpsellIcon( upsell.getType() );

			// Show tag and border
			upsellTag.setVisibility( View.VISIBLE );
			redBorder.setVisibility( View.VISIBLE );
		}
		else {
			upsellTag.setVisibility( View.GONE );
			redBorder.setVisibility( View.GONE );
		}
	}

	private void bindUpsellIcon( String iconName )
	{
		// The icon is looked up by the upsell type name and tinted white before display.
		int resId = ListingIcons.getInstance().getPromotionIcon( iconName );
		Drawable drawable = ColorCompat.getDrawable( itemView.getContext(), resId );
		DrawableTintUtils.tintDrawableWithResource( itemView.getContext(), drawable, R.color.white_default );
		upsellTag.setImageDrawable( drawable );
	}

	public void bind( SearchResultItem model )
	{
		super.setModel( model );

		// Image
		image.setDefaultImageResId( R.drawable.ic_listing_no_image );
		// The default resource shows while the image loads or when no URL is set.
		image.setImageUrl( model.getImageUrl(), RequestManager.getInstance( itemView.getContext() ).getImageLoader() );

		// Title
		title.setText( model.getTitle() );

		// Priority Placement
		priorityTag.setVisibility( model.isPriorityPlacement() ? View.VISIBLE : View.GONE);

		// Upsell
		bindUpsell(model.getUpsell());

		// Bind the overlay
		bindOverlay( model );

		// Favorite Widget
		bindFavorite();
	}

	/**
	 * Forwards to the favorite widget, which a subclass constructor must already have assigned.
	 */
	public void setLifecycleOwner( LifecycleOwner lifecycleOwner )
	{
		favoriteWidget.setLifecycleOwner( lifecycleOwner );
	}

	public interface PositionClickListener
	{
		void onClick( int adapterPosition );
	}

	/**
	 * The position is captured at call time, so this must be called again on each bind; otherwise
	 * a recycled row reports its old position.
	 */
	public void setOnItemClickListener( PositionClickListener clickListener, int position )
	{
		itemView.setOnClickListener( view -> onItemClicked( clickListener, position, view ) );
	}
}

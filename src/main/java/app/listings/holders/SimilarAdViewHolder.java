/*
 * Caches the views of a similar-ad row. Callers fill the image, title, price and location through
 * the getters. bindStatus draws the overlay for sold, intangible or other status through
 * StatusBadgeHelper. The overlay ids match those used by ListingViewHolder, so both rows share the
 * same overlay layout.
 */
package app.listings.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.volley.NetworkAndLocalImageView;
import com.belnono.data.objects.ListingSearchResult;
import com.dralavik.belnono.app.R;

import app.listing.StatusBadgeHelper;
import app.util.DeviceUtils;

public class SimilarAdViewHolder extends RecyclerView.ViewHolder
{
	private final NetworkAndLocalImageView image;
	private final TextView title;
	private final TextView price;
	private final TextView location;
	private final ImageView overlayImage;
	private final TextView overlayLabel;
	private final View overlayBackground;

	public SimilarAdViewHolder( View rootView )
	{
		super( rootView );
		image = rootView.findViewById( R.id.network_image_similar_ad_list );
		title = rootView.findViewById( R.id.text_similar_ad_list_title );
		price = rootView.findViewById( R.id.text_similar_ad_list_price );
		location = rootView.findViewById( R.id.text_similar_ad_list_location );
		overlayImage = rootView.findViewById( R.id.listing_item_overlay_image );
		overlayLabel = rootView.findViewById( R.id.listing_item_overlay_label );
		overlayBackground = rootView.findViewById( R.id.listing_item_overlay_background );
	}

	public NetworkAndLocalImageView getImage()
	{
		return image;
	}

	public TextView getLocationText()
	{
		return location;
	}

	public TextView getPriceText()
	{
		return price;
	}

	public TextView getTitleText()
	{
		return title;
	}

	public void bindStatus( ListingSearchResult searchResult )
	{
		final boolean DO_NOT_MUTE_DRAWABLE = false;
		// Uses the same helper call as ListingViewHolder's overlay but passes 20 dp instead of 26.
		// The row's height is read from itemView's layout params, so those params must exist
		// before this is called.
		StatusBadgeHelper.bindStatus( overlayImage, overlayLabel, overlayBackground, searchResult.isSold(), searchResult.isIntangible(), searchResult.getStatus(), DO_NOT_MUTE_DRAWABLE, DeviceUtils.dpToPxInt( 20 ), itemView.getLayoutParams().height );
	}
}

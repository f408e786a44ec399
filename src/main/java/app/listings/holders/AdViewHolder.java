/*
 * Places a shared ad view inside a list row. The holder owns an AdViewManager bound to the hosting
 * activity. bind points the manager at the AdViewState's view and re-parents that view into this
 * row's container. It then either sets the view to GONE or configures it and loads an ad, once per
 * view. create is the only way to build the holder.
 */
package app.listings.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import ads2.AdViewState;
import com.belnono.data.objects.ListingSearchDFPContext;
import com.belnono.features.shared.services.ads.AdViewManager;
import com.belnono.features.shared.services.ads.utility.AdScreen;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.dralavik.belnono.app.R;

public class AdViewHolder extends RecyclerView.ViewHolder
{
	private RelativeLayout adContainer;
	private AdViewManager adManager;

	private AdViewHolder( View rootView, Context context, ListingSearchDFPContext dfpContext )
	{
		super( rootView );
		adContainer = rootView.findViewById( R.id.list_item_google_ad_view_holder_container );
		// The context is cast to BaseActivity, so any other Context type throws ClassCastException
		// here.
		adManager = new AdViewManager( ( BaseActivity )context, dfpContext );
	}

	/**
	 * A view can have only one parent, and addView throws IllegalStateException otherwise; a
	 * recycled ad view may still sit in another row.
	 */
	private void attachAdView()
	{
		// Make sure the ad view is not currently attached to any view!
		if ( adManager.getAdView().getParent() != null ) {
			( ( ViewGroup )adManager.getAdView().getParent() ).removeView( adManager.getAdView() );
		}
		// Clears any ad left over from this row's previous binding, so only one ad view is in the
		// container.
		adContainer.removeAllViews();
		adContainer.addView( adManager.getAdView() );
	}

	public void bind( ListingSearchDFPContext dfpContext, AdViewState adState )
	{
		adManager.setDfpContext( dfpContext );
		adManager.setAdView( adState.getAdView() );
		attachAdView();

		if ( adState.isVisible() ) {
			adManager.getAdView().setVisibility( View.GONE );
		}
		else {
			// Load the ad view if it hasn't already been done
			if ( adManager.getAdView().getAdListener() == null ) {
				// A non-null listener is taken to mean this view was already configured, so
				// rebinding the same AdViewState does not request a second ad.
				adManager.configureAdView();
				adManager.loadAd( adState, AdScreen.Results );
			}
		}
	}

	public void setAdVisibility( int visibility )
	{
		// Guards against being called before any ad view has been set.
		if ( adManager.getAdView() != null ) {
			adManager.getAdView().setVisibility( visibility );
		}
	}

	public static AdViewHolder create( View rootView, Context context, ListingSearchDFPContext dfpContext )
	{
		return new AdViewHolder( rootView, context, dfpContext );
	}
}

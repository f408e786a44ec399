/*
 * Opens the TaltaNex page of a listing reached through a my-listing link that carries an
 * advertiser listing access id, without any action. CommunicationPreferencesService resolves the
 * access id. On success the callback opens TaltaNex for the returned listing id; otherwise it
 * shows a not-found toast and the listings overview.
 */
package app.deeplink;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingIdResponse;
import com.belnono.data.objects.ListingSummary;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.config.CommunicationPreferencesService;
import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

import taltanex.TaltaNexFragment;

import shared.notify.ToastManager;

import tracking2.AnalyticsTracker;

/**
 * Handles navigation to the TaltaNex page of a Listing given by its advertiser listing access id
 */

public class MyListingActionDeepLink extends DeepLinkHandler {

    public MyListingActionDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        // Finishes the launching activity first so the next screen replaces it.
        super.handleMatch(match);
        Long advertiserListingAccessId = match.getLong("advertiserListingAccessId");
        // Always tracked as the modify action, although TaltaNex is opened with no action.
        AnalyticsTracker.trackDeepLinkAction(Screens.DeepLink.MyListingAction, deepLinkUrl, ListingSummary.AvailableAction.MODIFY.name());
        // A missing id skips the lookup and opens the listings overview.
        if (advertiserListingAccessId == null) {
            ActivityNavigator.startActivity(activity, ActivityNavigator.listingsIntent(activity), Animations.TransitionType.FadeIn);
        } else {
            // The access id must be resolved to a listing id before TaltaNex can open.
            CommunicationPreferencesService.getInstance().getListingPublicIdFromAdvertiserListingAccessId(advertiserListingAccessId, new DefaultCallback<ListingIdResponse>() {
                @Override
                public void finish() {
                    super.finish();

                    // Only a Success result opens TaltaNex, using the returned id in place of the
                    // access id from the URL.
                    if (getResultType() == ResultType.Success) {
                        ActivityNavigator.startActivity(activity, ActivityNavigator.fragmentIntent(activity, TaltaNexFragment.newInstance(getResponse().getId(), null)), Animations.TransitionType.FadeIn);
                    } else {
                        // Any other result shows the not-found message and then the listings
                        // overview.
                        ToastManager.getInstance().postError(activity.getString(R.string.listing_detail_not_found_error));
                        ActivityNavigator.startActivity(activity, ActivityNavigator.listingsIntent(activity), Animations.TransitionType.FadeIn);
                    }
                }
            });
        }

    }

    @Override
    public String getPattern() {
        // The id can sit anywhere after my-listing, e.g.
        // /private/my-listing?advertiserListingAccessId=7 gives 7; no action segment is required,
        // unlike the pattern that captures an action.
        return "/{access}/my-listing{.*}advertiserListingAccessId={advertiserListingAccessId:[0-9]+}{.*}";
    }

}

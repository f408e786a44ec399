/*
 * Routes a my-listing link that carries an advertiser listing access id to the TaltaNex page.
 * handleMatch lets the base class finish the current activity and records the link with or without
 * its action. It then asks CommunicationPreferencesService to resolve the access id. The callback
 * opens TaltaNex for the returned id with the matching AvailableAction, or shows a not-found toast
 * and the listings screen. Without an id it goes straight to the listings screen.
 */
package app.deeplink;

import android.text.TextUtils;

import java.util.Locale;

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
 * Handles navigation to the TaltaNex page of a specific Listing
 */
public class AdvertiserListingDeepLink extends DeepLinkHandler {

    public AdvertiserListingDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        // Must run first: the base implementation finishes the launching activity without
        // animation, so the screens started below take its place.
        super.handleMatch(match);
        Long advertiserListingAccessId = match.getLong("advertiserListingAccessId");
        String action = match.getString("action");

        // An empty or absent action is tracked as a plain my-listings visit; otherwise the action
        // text, such as modify, is sent with the event.
        if (TextUtils.isEmpty(action)) {
            AnalyticsTracker.trackDeepLink(Screens.DeepLink.MyListings, deepLinkUrl);
        } else {
            AnalyticsTracker.trackDeepLinkAction(Screens.DeepLink.MyListingAction, deepLinkUrl, action);
        }

        // A null id skips the lookup and lands on the listings overview.
        if (advertiserListingAccessId == null) {
            ActivityNavigator.startActivity(activity, ActivityNavigator.listingsIntent(activity), Animations.TransitionType.FadeIn);
        } else {
            // The access id is resolved to the listing id remotely before opening TaltaNex.
            CommunicationPreferencesService.getInstance().getListingPublicIdFromAdvertiserListingAccessId(advertiserListingAccessId, new DefaultCallback<ListingIdResponse>() {
                @Override
                public void finish() {
                    super.finish();

                    // Any result other than Success falls back to the error toast and the listings
                    // screen.
                    if (getResultType() == ResultType.Success) {
                        ListingSummary.AvailableAction availableAction = null;
                        // An action that names no AvailableAction, including a null action, leaves
                        // it null so TaltaNex opens with no action.
                        try {
                            // Locale.ROOT keeps the upper-casing independent of the device
                            // language, so modify becomes MODIFY before valueOf looks it up.
                            availableAction = ListingSummary.AvailableAction.valueOf(action.toUpperCase(Locale.ROOT));
                        } catch (Exception ignored) {
                        }
                        ActivityNavigator.startActivity(activity, ActivityNavigator.fragmentIntent(activity, TaltaNexFragment.newInstance(getResponse().getId(), availableAction)), Animations.TransitionType.FadeIn);
                    } else {
                        ToastManager.getInstance().postError(activity.getString(R.string.listing_detail_not_found_error));
                        ActivityNavigator.startActivity(activity, ActivityNavigator.listingsIntent(activity), Animations.TransitionType.FadeIn);
                    }
                }
            });
        }
    }

    @Override
    public String getPattern() {
        // The action is the path segment after my-listing, and the numeric access id may come
        // anywhere later. For example, /private/my-listing/modify?advertiserListingAccessId=7
        // gives action modify and id 7.
        return "/{access}/my-listing/{action:[a-zA-Z_]+}{.*}advertiserListingAccessId={advertiserListingAccessId:[0-9]+}{.*}";
    }
}

/*
 * Opens the TaltaNex page of a listing given by its internal id, with an action taken from the
 * next path segment. CommunicationPreferencesService turns the id into the listing id, and only a
 * successful callback opens TaltaNex. A failed lookup shows a not-found toast and the listings
 * overview. The action is tracked before the lookup and turned into an AvailableAction afterwards;
 * it stays null when it names no constant.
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
 * Handles the navigation to the specified action of a Listing such as `modify`; if the action is unknown we
 * navigate to the TaltaNex page without an action.
 */

public class ListingDeepLink extends DeepLinkHandler {

    public ListingDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        // Finishes the launching activity first so the later screens replace it.
        super.handleMatch(match);
        Long internalListingId = match.getLong("internalListingId");
        String action = match.getString("action");

        // Tracking happens before the lookup, so the event is recorded even when the listing is
        // not found.
        if (TextUtils.isEmpty(action)) {
            AnalyticsTracker.trackDeepLink(Screens.DeepLink.MyListings, deepLinkUrl);
        } else {
            AnalyticsTracker.trackDeepLinkAction(Screens.DeepLink.MyListingAction, deepLinkUrl, action);
        }

        // Without an id no lookup is made and the listings overview opens.
        if (internalListingId == null) {
            ActivityNavigator.startActivity(activity, ActivityNavigator.listingsIntent(activity), Animations.TransitionType.FadeIn);
        } else {
            // The listing is looked up by its internal id before TaltaNex opens.
            CommunicationPreferencesService.getInstance().getListingPublicIdFromInternalId(internalListingId, new DefaultCallback<ListingIdResponse>() {
                @Override
                public void finish() {
                    super.finish();

                    // Any result other than Success falls back to the toast and the listings
                    // overview.
                    if (getResultType() == ResultType.Success) {
                        ListingSummary.AvailableAction availableAction = null;
                        // An unknown action name leaves it null, so TaltaNex opens with no action;
                        // upper-casing lets lower-case URL actions match enum names.
                        try {
                            availableAction = ListingSummary.AvailableAction.valueOf(action.toUpperCase(Locale.ROOT));
                        } catch (Exception ignored) {
                        }
                        // getResponse().getId() is the id returned by the lookup, not the internal
                        // id from the URL.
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
        // For /private/listing/42/modify the match gives internalListingId 42 and action modify;
        // the action segment allows only letters and underscores.
        return "/{access}/listing/{internalListingId:[0-9]+}/{action:[a-zA-Z_]+}{.*}";
    }

}

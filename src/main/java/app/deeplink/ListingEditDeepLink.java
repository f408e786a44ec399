/*
 * Opens the TaltaNex page of a listing directly on its modify action, for links whose path ends in
 * edit.jsa after the id. CommunicationPreferencesService resolves the internal id from the path.
 * The callback then opens TaltaNex for the returned id with MODIFY, or shows a not-found toast and
 * the listings overview.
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
 * Handles the navigation directly to the modify action of a listing
 */

public class ListingEditDeepLink extends DeepLinkHandler {

    public ListingEditDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        // Finishes the launching activity first so the next screen replaces it.
        super.handleMatch(match);
        Long internalListingId = match.getLong("internalListingId");
        // Tracked as MODIFY before the lookup, so the event is sent even if the listing cannot be
        // found.
        AnalyticsTracker.trackDeepLinkAction(Screens.DeepLink.MyListingAction, deepLinkUrl, ListingSummary.AvailableAction.MODIFY.name());
        // A missing id skips the lookup and shows the listings overview.
        if (internalListingId == null) {
            ActivityNavigator.startActivity(activity, ActivityNavigator.listingsIntent(activity), Animations.TransitionType.FadeIn);
        } else {
            CommunicationPreferencesService.getInstance().getListingPublicIdFromInternalId(internalListingId, new DefaultCallback<ListingIdResponse>() {
                @Override
                public void finish() {
                    super.finish();

                    // On any result other than Success the user gets the not-found toast and the
                    // listings overview instead.
                    if (getResultType() == ResultType.Success) {
                        // This route always opens TaltaNex on the modify action, whatever follows the
                        // id.
                        ListingSummary.AvailableAction action = ListingSummary.AvailableAction.MODIFY;
                        ActivityNavigator.startActivity(activity, ActivityNavigator.fragmentIntent(activity, TaltaNexFragment.newInstance(getResponse().getId(), action)), Animations.TransitionType.FadeIn);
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
        // For /private/listing/42/edit.jsa the match gives internalListingId 42; edit.jsa must
        // follow the id directly.
        return "/{access}/listing/{internalListingId:[0-9]+}/edit.jsa{.*}";
    }

}

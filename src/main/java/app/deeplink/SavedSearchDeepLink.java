/*
 * Rebuilds the screen stack for a saved search link. The home screen is started as root, then the
 * saved search with the id from the path is opened over it when an id was matched.
 */
package app.deeplink;

import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

import tracking2.AnalyticsTracker;

/**
 * Handles navigation to the saved search
 */

public class SavedSearchDeepLink extends DeepLinkHandler {

    public SavedSearchDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        super.handleMatch(match);

        // The home screen is started as root below the saved search
        ActivityNavigator.startRootActivity(activity, ActivityNavigator.homeIntent(activity));

        // If the id is null, only the home screen, already started above, remains.
        Long savedSearchId = match.getLong("savedSearchId");

        AnalyticsTracker.trackDeepLink(Screens.DeepLink.SavedSearch, deepLinkUrl);

        if (savedSearchId != null) {
            // Passes two transition types here, where the other handlers pass a single FadeIn.
            ActivityNavigator.startActivityWithTransitions(activity, ActivityNavigator.savedSearchIntent(activity, savedSearchId), Animations.TransitionType.FadeIn, Animations.TransitionType.SlideInRight);
        }

    }

    @Override
    public String getPattern() {
        // For /private/saved-search/15 the match gives savedSearchId 15.
        return "/{access}/saved-search/{savedSearchId:[0-9]+}{.*}";
    }

}

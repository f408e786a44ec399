/*
 * Tracks the link and opens the listings overview; no parameters are read from the match.
 */
package app.deeplink;

import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

import tracking2.AnalyticsTracker;

/**
 * Handles navigation to the my listings overview page
 */

public class MyListingsDeepLink extends DeepLinkHandler {

    public MyListingsDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        // Finishes the launching activity so the overview replaces it.
        super.handleMatch(match);
        AnalyticsTracker.trackDeepLink(Screens.DeepLink.MyListings, deepLinkUrl);
        ActivityNavigator.startActivity(activity, ActivityNavigator.listingsIntent(activity), Animations.TransitionType.FadeIn);
    }

    @Override
    public String getPattern() {
        // Anything after my-listings matches, for example /private/my-listings?tab=x.
        return "/{access}/my-listings{.*}";
    }

}

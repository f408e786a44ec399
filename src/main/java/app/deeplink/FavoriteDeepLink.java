/*
 * Sends a favorite link to the favorites screen after tracking it; no parameters are read from the
 * match.
 */
package app.deeplink;

import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

import tracking2.AnalyticsTracker;

public class FavoriteDeepLink extends DeepLinkHandler {

    public FavoriteDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        // Finishes the launching activity so the favorites screen takes its place.
        super.handleMatch(match);
        AnalyticsTracker.trackDeepLink(Screens.DeepLink.Favorite, deepLinkUrl);
        ActivityNavigator.startActivity(activity, ActivityNavigator.favoritesIntent(activity), Animations.TransitionType.FadeIn);
    }

    @Override
    public String getPattern() {
        // Any text after favorite matches, so /private/favorites/abc also lands here.
        return "/{access}/favorite{.*}";
    }
}

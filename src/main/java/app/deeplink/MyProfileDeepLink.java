/*
 * Tracks the link and opens the member's profile screen; no values are read from the match.
 */
package app.deeplink;

import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

import tracking2.AnalyticsTracker;

/**
 * Handles navigation to the my profile page
 */

public class MyProfileDeepLink extends DeepLinkHandler {

    public MyProfileDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        // Finishes the launching activity before the profile screen starts.
        super.handleMatch(match);
        AnalyticsTracker.trackDeepLink(Screens.DeepLink.MyProfile, deepLinkUrl);
        ActivityNavigator.startActivity(activity, ActivityNavigator.myProfileIntent(activity), Animations.TransitionType.FadeIn);
    }

    @Override
    public String getPattern() {
        // Anything after my-profile matches, for example /private/my-profile/settings.
        return "/{access}/my-profile{.*}";
    }

}

/*
 * Opens the post ad screen with no category after tracking the link as a post-an-ad visit.
 */
package app.deeplink;

import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

import tracking2.AnalyticsTracker;

/**
 * Handles navigation to the post ad page
 */

public class PostAdDeepLink extends DeepLinkHandler {

    public PostAdDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        super.handleMatch(match);
        AnalyticsTracker.trackDeepLink(Screens.DeepLink.PostAnAd, deepLinkUrl);
        // null is passed where PostAdCategoryDeepLink passes the category id taken from the URL.
        ActivityNavigator.startActivity(activity, ActivityNavigator.postAdIntent(activity, null), Animations.TransitionType.FadeIn);
    }

    @Override
    public String getPattern() {
        // Matches every listing/post URL, including those that carry a category_id.
        return "/{access}/listing/post{.*}";
    }

}

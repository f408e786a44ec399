/*
 * Opens the post ad screen with the category_id value from the link, after tracking the link as a
 * post-an-ad visit.
 */
package app.deeplink;

import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

import tracking2.AnalyticsTracker;

/**
 * Handles navigation to the post ad page with a CategoryId
 */

public class PostAdCategoryDeepLink extends DeepLinkHandler {

    public PostAdCategoryDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        super.handleMatch(match);
        AnalyticsTracker.trackDeepLink(Screens.DeepLink.PostAnAd, deepLinkUrl);
        // Read as a string rather than a number, because the pattern allows letters and
        // underscores as well as digits.
        String categoryId = match.getString("categoryId");
        ActivityNavigator.startActivity(activity, ActivityNavigator.postAdIntent(activity, categoryId), Animations.TransitionType.FadeIn);
    }

    @Override
    public String getPattern() {
        // For /private/listing/post?category_id=cars_1 the match gives categoryId cars_1.
        return "/{access}/listing/post{.*}category_id={categoryId:[a-zA-Z0-9_]+}{.*}";
    }

}

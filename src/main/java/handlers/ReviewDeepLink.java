package handlers;

import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.deeplink.DeepLinkHandler;
import app.fragments2.ActivityNavigator;
import app.util2.AppVersionUtils;

import deeplink.RouteMatcher;

/**
 * Handles the link asking for a review of the app: the main screen opens and the app's store page with it.
 */
public class ReviewDeepLink extends DeepLinkHandler {

    public ReviewDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        super.handleMatch(match);
        ActivityNavigator.startActivity(activity, ActivityNavigator.getDefaultTarget(activity), Animations.TransitionType.FadeIn);
        AppVersionUtils.openStoreListing(activity);
    }

    @Override
    public String getPattern() {
        return "/{access}/review{.*}";
    }

}

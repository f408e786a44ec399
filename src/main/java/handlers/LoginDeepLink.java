package handlers;

import com.belnono.data.objects.Member;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.deeplink.DeepLinkHandler;
import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

/**
 * Handles the link to the login screen. A member who is already logged in goes to the main screen.
 */
public class LoginDeepLink extends DeepLinkHandler {

    public LoginDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        super.handleMatch(match);
        if (Member.getMember() != null) {
            ActivityNavigator.startActivity(activity, ActivityNavigator.getDefaultTarget(activity), Animations.TransitionType.FadeIn);
        } else {
            ActivityNavigator.startActivity(activity, ActivityNavigator.loginIntent(activity), Animations.TransitionType.FadeIn);
        }
    }

    @Override
    public String getPattern() {
        return "/{access}/login{.*}";
    }

}

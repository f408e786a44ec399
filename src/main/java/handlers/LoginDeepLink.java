package handlers;

import android.content.Intent;
import android.os.Bundle;

import com.belnono.data.objects.Member;
import com.belnono.features.login.fragments.components.AccountVerificationInfo;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.deeplink.DeepLinkHandler;
import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

/**
 * Handles the link to the login screen. A member who is already logged in goes to the main screen.
 * The link of the validation e-mail carries user_token and token: the login screen verifies them.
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
            Intent intent = ActivityNavigator.loginIntent(activity);
            if (uri.getQueryParameter("user_token") != null && uri.getQueryParameter("token") != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ARG_ACCOUNT_VERIFICATION_INFO", new AccountVerificationInfo(uri.getQueryParameter("user_token"), uri.getQueryParameter("token")));
                intent.putExtra("ARG_BUNDLE", bundle);
            }
            ActivityNavigator.startActivity(activity, intent, Animations.TransitionType.FadeIn);
        }
    }

    @Override
    public String getPattern() {
        return "/{access}/login{.*}";
    }

}

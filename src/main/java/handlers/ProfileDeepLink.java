/*
 * Sends the profile deep link to the profile screen, opened with a fade-in through an intent that
 * ActivityNavigator.fragmentIntent builds around a new ProfileFragment.
 */
package handlers;

import com.belnono.features.profile.fragments.ProfileFragment;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.deeplink.DeepLinkHandler;
import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

/**
 * Handles the link to the member's profile details (the profile screen of the account).
 */
public class ProfileDeepLink extends DeepLinkHandler {

    public ProfileDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        super.handleMatch(match);
        // Unlike the help handler, no main screen is started first; the profile screen opens
        // directly.
        ActivityNavigator.startActivity(activity, ActivityNavigator.fragmentIntent(activity, ProfileFragment.newInstance()), Animations.TransitionType.FadeIn);
    }

    @Override
    public String getPattern() {
        // The route in RouteMatcher's syntax, differing from the sibling handlers only in the
        // profile segment.
        return "/{access}/profile{.*}";
    }

}

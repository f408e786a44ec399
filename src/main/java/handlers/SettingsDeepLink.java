/*
 * Sends the settings deep link to the profile settings screen, opened with a fade-in through an
 * intent that ActivityNavigator.fragmentIntent builds around a new ProfileSettingsFragment.
 */
package handlers;

import com.belnono.features.profile.fragments.settings.ProfileSettingsFragment;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.deeplink.DeepLinkHandler;
import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

/**
 * Handles the link to the member's settings (notification and communication preferences).
 */
public class SettingsDeepLink extends DeepLinkHandler {

    public SettingsDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        super.handleMatch(match);
        // The settings fragment is created through its Kotlin companion object, with
        // Origin.Profile as its origin.
        ActivityNavigator.startActivity(activity, ActivityNavigator.fragmentIntent(activity,
                ProfileSettingsFragment.Companion.newInstance(ProfileSettingsFragment.Origin.Profile)), Animations.TransitionType.FadeIn);
    }

    @Override
    public String getPattern() {
        // The route in RouteMatcher's syntax for the settings path.
        return "/{access}/settings{.*}";
    }

}

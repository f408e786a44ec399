/*
 * Opens the main screen and then the support site in a custom tab when the help deep link matches.
 */
package handlers;

import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.deeplink.DeepLinkHandler;
import app.fragments2.ActivityNavigator;
import app.listing.display.SupportUrls;
import app.util2.CustomTabsHelper;

import deeplink.RouteMatcher;

/**
 * Handles the link to the help pages: the main screen opens and the support site shows in a custom tab.
 */
public class HelpDeepLink extends DeepLinkHandler {

    public HelpDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        super.handleMatch(match);
        // The main screen is started first, so the support page opens on top of it.
        ActivityNavigator.startActivity(activity, ActivityNavigator.getDefaultTarget(activity), Animations.TransitionType.FadeIn);
        String url = SupportUrls.getInstance().getSupportUrl(activity);
        // Without a support url, only the main screen opens.
        if (url != null) {
            CustomTabsHelper.openCustomTab(activity, url);
        }
    }

    @Override
    public String getPattern() {
        // The route this handler answers, in RouteMatcher's pattern syntax.
        return "/{access}/help{.*}";
    }

}

package handlers;

import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.deeplink.DeepLinkHandler;
import app.fragments2.ActivityNavigator;
import app.listing.display.SupportUrls;
import app.util2.CustomTabsHelper;

import deeplink.RouteMatcher;

/**
 * Handles the link to report a problem: the main screen opens and the support site shows in a custom tab, where problems are reported.
 */
public class ReportDeepLink extends DeepLinkHandler {

    public ReportDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        super.handleMatch(match);
        ActivityNavigator.startActivity(activity, ActivityNavigator.getDefaultTarget(activity), Animations.TransitionType.FadeIn);
        String url = SupportUrls.getInstance().getZendeskSupportUrl(activity);
        if (url != null) {
            CustomTabsHelper.openCustomTab(activity, url);
        }
    }

    @Override
    public String getPattern() {
        return "/{access}/report{.*}";
    }

}

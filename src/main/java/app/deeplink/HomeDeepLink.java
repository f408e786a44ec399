/*
 * Catch-all handler: its pattern accepts every URL. Home-like paths go to the plain home screen.
 * Any other path also goes to the home screen, but with the whole link attached under
 * ARG_URL_TO_OPEN and tracked as Unknown.
 */
package app.deeplink;

import android.content.Intent;

import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

import java.util.Objects;

import tracking2.AnalyticsTracker;

/**
 * Will match all urls; a path that is not a home path is passed on to the home screen as the url to open.
 */

public class HomeDeepLink extends DeepLinkHandler {

    public HomeDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    /**
     * @return true if the path == / || "" || "/home*" || "/en" || "/en/" || "/en/home*"
     */
    private boolean isHomePath() {
        // A null path is treated as empty, which counts as a home path.
        String path = uri.getPath() == null ? "" : uri.getPath();
        // The prefix checks are loose: /homepage and /en/home-x count as home, while /english does
        // not because it is neither /en nor /en/.
        return Objects.equals(path, "")
                || Objects.equals(path, "/")
                || path.startsWith("/home")
                || path.equals("/en")
                || path.equals("/en/")
                || path.startsWith("/en/home");
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        super.handleMatch(match);
        if (isHomePath()) {
            AnalyticsTracker.trackDeepLink(Screens.DeepLink.Home, deepLinkUrl);
            ActivityNavigator.startActivity(activity, ActivityNavigator.homeIntent(activity), Animations.TransitionType.FadeIn);
        } else {
            // Non-home paths still go through the home screen, which receives the full link as
            // ARG_URL_TO_OPEN.
            AnalyticsTracker.trackDeepLink(Screens.DeepLink.Unknown, deepLinkUrl);
            Intent intent = ActivityNavigator.homeIntent(activity);
            intent.putExtra("ARG_URL_TO_OPEN", deepLinkUrl);
            ActivityNavigator.startActivity(activity, intent, Animations.TransitionType.FadeIn);
        }
    }

    @Override
    public String getPattern() {
        // Matches any URL, which is what makes this handler the fallback.
        return "{.*}";
    }
}

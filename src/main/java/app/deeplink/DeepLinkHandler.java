package app.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.belnono.data.objects.Member;
import com.belnono.features.shared.ui.activities.BaseActivity;

import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

import callbacks.Callback;

/**
 * DeepLinkHandler class, handles the navigation to the desired path if a route gets matched
 */

public abstract class DeepLinkHandler implements Callback<RouteMatcher.RouteMatch> {

    /**
     * Handlers keep the raw URL for tracking and login forwarding, and a parsed Uri for path
     * checks.
     */
    protected final BaseActivity activity;
    protected final String deepLinkUrl;
    protected final Uri uri;

    public DeepLinkHandler(BaseActivity activity, String deepLinkUrl) {
        this.activity = activity;
        this.deepLinkUrl = deepLinkUrl;
        uri = Uri.parse(deepLinkUrl);
    }

    public abstract String getPattern();

    /**
     * The route's access segment decides whether a logged in member is needed.
     */
    private boolean isPrivateAccess(RouteMatcher.RouteMatch match) {
        return "private".equals(match.getString("access"));
    }

    /**
     * Starts the login activity instead if there is no logged in user
     */
    private void startLogin() {
        Intent loginIntent = ActivityNavigator.loginIntent(activity);
        loginIntent.putExtra("LOGIN_PARAM_DEEP_LINK_URL", deepLinkUrl);
        // The deep link URL goes along with the login request so it can be replayed after signing
        // in.
        ActivityNavigator.startActivityForResult(activity, loginIntent, 10000);
    }

    @Override
    public void call(RouteMatcher.RouteMatch match) {
        // Private links with no member go to login instead of routing; public links always route.
        if (isPrivateAccess(match) && Member.getMember() == null) {
            startLogin();
        } else {
            handleMatch(match);
        }
    }

    /**
     * Handles the actual routing if a path pattern gets matched from one of the classes extending this class
     * @param match contains all the parameters of the match
     */
    public void handleMatch(RouteMatcher.RouteMatch match) {
        // Subclasses call this first, so the launching activity closes before the target screen
        // starts.
        activity.finishWithoutAnimation();
    }
}

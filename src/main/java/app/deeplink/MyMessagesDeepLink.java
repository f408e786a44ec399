/*
 * Tracks the link as a Messages visit and opens the inbox; no match parameters are used.
 */
package app.deeplink;

import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

import tracking2.AnalyticsTracker;

/**
 * This DeepLinkHandler handles the navigation to the Inbox
 */

public class MyMessagesDeepLink extends DeepLinkHandler {

    public MyMessagesDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        // Finishes the launching activity before the inbox starts.
        super.handleMatch(match);
        AnalyticsTracker.trackDeepLink(Screens.DeepLink.Messages, deepLinkUrl);
        ActivityNavigator.startActivity(activity, ActivityNavigator.messagesIntent(activity), Animations.TransitionType.FadeIn);
    }

    @Override
    public String getPattern() {
        // Accepts my-messages followed by anything, which includes paths that carry a conversation
        // id.
        return "/{access}/my-messages{.*}";
    }
}

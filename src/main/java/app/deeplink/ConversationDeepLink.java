/*
 * Opens one conversation when the link carries a numeric conversation id and the message inbox
 * otherwise, after tracking which of the two screens the link led to.
 */
package app.deeplink;

import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.fragments2.ActivityNavigator;

import deeplink.RouteMatcher;

import tracking2.AnalyticsTracker;

/**
 * This DeepLinkHandler handles the navigation to a specific conversation
 */

public class ConversationDeepLink extends DeepLinkHandler {

    public ConversationDeepLink(BaseActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
    }

    @Override
    public void handleMatch(RouteMatcher.RouteMatch match) {
        // Finishes the launching activity before the new screen starts.
        super.handleMatch(match);
        Long conversationId = match.getLong("conversationId");

        if (conversationId != null) {
            AnalyticsTracker.trackDeepLink(Screens.DeepLink.Conversation, deepLinkUrl);
            ActivityNavigator.startActivity(activity, ActivityNavigator.conversationIntent(activity, conversationId), Animations.TransitionType.FadeIn);
        } else {
            AnalyticsTracker.trackDeepLink(Screens.DeepLink.Messages, deepLinkUrl);
            // No conversation id, open the inbox instead
            ActivityNavigator.startActivity(activity, ActivityNavigator.messagesIntent(activity), Animations.TransitionType.FadeIn);
        }

    }

    @Override
    public String getPattern() {
        // A path such as /private/my-messages/123 yields conversationId 123; the trailing wildcard
        // accepts anything after the digits.
        return "/{access}/my-messages/{conversationId:[0-9]+}{.*}";
    }

}

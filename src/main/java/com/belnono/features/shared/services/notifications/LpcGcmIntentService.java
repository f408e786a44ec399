/*
 * Receives Firebase push messages and routes each one to a handler, but only when a member is
 * stored. The data payload is checked in a fixed priority order: listing display type, then
 * conversation id, then public or saved-search id, then generic when the message has no
 * notification block. When an activity is showing, listing, saved-search and generic pushes only
 * refresh the main screen's indicator, and chat pushes are rebroadcast locally. Otherwise a
 * notification model is built and posted. The service also keeps a process-wide device UUID
 * derived from the latest FCM token.
 */
package com.belnono.features.shared.services.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belnono.data.objects.Member;
import com.belnono.features.main.MainActivity;
import com.belnono.features.shared.core.application.Application;
import com.belnono.features.shared.services.notifications.models.ChatNotification;
import com.belnono.features.shared.services.notifications.models.GenericNotification;
import com.belnono.features.shared.services.notifications.models.ListingNotification;
import com.belnono.features.shared.services.notifications.models.SavedSearchNotification;

import time.DateProvider;

import java.util.Map;
import java.util.UUID;

import app.config.PushNotificationService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notification.NotificationChannels;
import app.notification.PushTokenManager;

import app.logging.AnalyticsTracker;

public class LpcGcmIntentService extends FirebaseMessagingService {
    /**
     * Stays null until a token arrives or getDeviceUuid falls back to a time-based value.
     */
    private static String deviceUuid;

    /**
     * Set in onCreate. The models' notify returns without posting when it is null.
     */
    private NotificationManager notificationManager;

    private boolean hasConversationId(Map<String, String> data) {
        // A conversation id of "0" counts as absent, so such messages fall through to the later
        // checks.
        return !TextUtils.isEmpty(data.get(ChatNotification.ARGS_CONVERSATION_ID)) && !data.get(ChatNotification.ARGS_CONVERSATION_ID).equals("0");
    }

    private boolean hasNotification(RemoteMessage remoteMessage) {
        return remoteMessage.getNotification() != null;
    }

    private boolean isListingDisplayType(Map<String, String> data) {
        // Matches the "type" value against the enum constant's name, "LISTING_DISPLAY".
        return data.containsKey("type") && NotificationType.LISTING_DISPLAY.name().equals(data.get("type"));
    }

    private boolean hasPublicOrSavedSearchId(Map<String, String> data) {
        // Either id counts if it is non-empty and not "0". For example, publicId "0" with
        // savedSearchId "42" still returns true.
        return (!TextUtils.isEmpty(data.get("publicId")) && !data.get("publicId").equals("0")) || (!TextUtils.isEmpty(data.get("savedSearchId")) && !data.get("savedSearchId").equals("0"));
    }

    private boolean isAppInForeground() {
        // Foreground means the custom Application reports a current activity. With any other
        // Application class this is false.
        return getHostApplication() != null && getHostApplication().hasCurrentActivity();
    }

    private void showListingNotification(Map<String, String> data) {
        // The new-notification flag is set whether or not a system notification is posted, so the
        // indicator can show it later.
        PushNotificationService.getInstance().setHasNewNotification(getApplicationContext(), true);
        if (isAppInForeground()) refreshMainActivity();
        else new ListingNotification(this, data).notify(notificationManager);
    }

    private void showChatNotification(Map<String, String> data) {
        // Unlike the other handlers, chat pushes do not set the new-notification flag.
        if (isAppInForeground()) broadcastNotificationReceived(data);
        else new ChatNotification(this, data).notify(notificationManager);
    }

    private void showSavedSearchNotification(Map<String, String> data) {
        PushNotificationService.getInstance().setHasNewNotification(getApplicationContext(), true);
        if (isAppInForeground()) refreshMainActivity();
        else new SavedSearchNotification(this, data).notify(notificationManager);
    }

    private void showGenericNotification(Map<String, String> data) {
        PushNotificationService.getInstance().setHasNewNotification(getApplicationContext(), true);
        if (isAppInForeground()) refreshMainActivity();
        else new GenericNotification(this, data).notify(notificationManager);
    }

    private void broadcastNotificationReceived(Map<String, String> data) {
        Intent intent = new Intent("INTENT_NOTIFICATION_RECEIVED");
        // The badge extra is left unset when "badge" is missing or not an integer.
        try {
            intent.putExtra("NOTIFICATION_BADGE", Integer.parseInt(data.get("badge")));
        } catch (NumberFormatException ignored) {
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void refreshMainActivity() {
        if (getHostApplication() != null) {
            // Only the main activity's search bar gets its indicator updated; any other current
            // activity is left alone.
            if ((getHostApplication().getCurrentActivity() instanceof MainActivity)) {
                MainActivity mainActivity = ((MainActivity) getHostApplication().getCurrentActivity());
                if (mainActivity.getSearchBarView() != null) mainActivity.getSearchBarView().updateNotificationIndicator();
            }
        }
    }

    private static String toUuid(String original) {
        // nameUUIDFromBytes gives a name-based UUID, so the same input always maps to the same id.
        // getBytes uses the platform default charset.
        return UUID.nameUUIDFromBytes(original.getBytes()).toString().toUpperCase();
    }

    private Application getHostApplication() {
        return getApplication() instanceof Application ? (Application) getApplication() : null;
    }

    public static String getDeviceUuid() {
        // Before any token is seen, the id comes from the current time and is cached. It is
        // therefore new on each process start until onNewToken replaces it.
        if (deviceUuid == null) deviceUuid = toUuid(String.valueOf(DateProvider.now()));
        return deviceUuid;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Replaces any time-based id with one derived from the token.
        deviceUuid = toUuid(token);
        PushTokenManager.getInstance().refreshToken(this);
    }

    @Override
    public void onCreate() {
        // The manager must be set before messages arrive. Notification channels are created on
        // every service creation.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannels.createNotificationChannels(this);
        super.onCreate();
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        AnalyticsTracker.getInstance().logNotificationCount();
        final Member member = Member.getMember(this);
        // Messages are dropped when no member is stored.
        if (member == null) return;
        final Map<String, String> data = remoteMessage.getData();
        // Order matters: a listing-display message that also has a conversation id is shown as a
        // listing. Messages carrying a notification block that match none of the data checks are
        // not handled here.
        if (isListingDisplayType(data)) showListingNotification(data);
        else if (hasConversationId(data)) showChatNotification(data);
        else if (hasPublicOrSavedSearchId(data)) showSavedSearchNotification(data);
        else if (!hasNotification(remoteMessage)) showGenericNotification(remoteMessage.getData());
    }

    private enum NotificationType {LISTING_DISPLAY}

}

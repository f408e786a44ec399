package app.config;

import android.content.Context;

import androidx.annotation.NonNull;

import api.NotificationApi;
import com.belnono.data.api.PushNotificationApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.responses.NotificationHistoryResponse;
import app.notification.NotificationBadge;
import app.util3.PrefsUtils;

import java.util.List;

/**
 * Facade for the push API, plus badge and notification state kept in shared preferences under
 * fixed keys.
 */
public class PushNotificationService {
    private NotificationApi api = new PushNotificationApi();

    private PushNotificationService(){}

    private static class PushNotificationServiceHolder {
        public static final PushNotificationService instance = new PushNotificationService();
    }

    public static PushNotificationService getInstance () {
        return PushNotificationServiceHolder.instance;
    }

    /**
     * The badge count is the stored conversation count plus 1 when the new-notification flag is
     * set. Example: flag set and 3 conversations gives 4.
     */
    private int getUnreadConversationCount(Context context) {
        boolean badgeActivated = hasNewNotification(context);
        int convCount = PrefsUtils.getInt(context, "SHARED_PREF_NUMBER_OF_CONVERSATIONS", 0);
        return (badgeActivated ? 1 : 0) + convCount;
    }

    private void updateConversationBadge(Context context) {
        int unreadCount = getUnreadConversationCount(context);
        // A zero count clears the badge instead of setting it to 0.
        if (unreadCount == 0) {
            NotificationBadge.clearBadge(context);
        } else {
            NotificationBadge.setBadgeCount(context, unreadCount);
        }
    }

    /**
     * Check if the current session has at least one new conversation notification.
     *
     * @param context Current application context.
     */
    public boolean hasNewNotification(Context context) {
        return PrefsUtils.getBoolean(context, "SHARED_PREF_HAS_NEW_NOTIFICATION", false);
    }

    /**
     * Return the time (in epoch) when the user last clicks on the notification center.
     *
     * @param context Current application context.
     */
    public long getNotificationCenterTime(Context context) {
        // Defaults to 0 when the time was never recorded.
        return PrefsUtils.getLong(context, "SHARED_PREF_NOTIFICATION_CENTER_TIME", 0L);
    }

    /**
     * Request API for the push notifications sent to the device, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param callback Returns history if call is successful or error message if call failed.
     */
    public void fetchHistory(Context context, @NonNull DefaultCallback<NotificationHistoryResponse> callback) {
        api.history(context, callback);
    }

    /**
     * Mark a push notification as deleted, and return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param notificationIds ArrayList of push notification Ids.
     * @param callback Returns status message if call is successful or error message if call failed.
     */
    public void markAsDeleted(Context context, List<String> notificationIds, @NonNull final DefaultCallback<String> callback) {
        api.markAsDeleted(context, notificationIds, callback);
    }

    /**
     * Mark a push notification as read, and return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param notificationIds ArrayList of push notification Ids.
     * @param callback Returns status message if call is successful or error message if call failed.
     */
    public void markAsRead(Context context, List<String> notificationIds, @NonNull final DefaultCallback<String> callback) {
        api.markAsRead(context, notificationIds, callback);
    }

    /**
     * Mark a push notification as unread, and return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param notificationIds ArrayList of push notification Ids.
     * @param callback Returns status message if call is successful or error message if call failed.
     */
    public void markAsUnread(Context context, List<String> notificationIds, @NonNull final DefaultCallback<String> callback) {
        api.markAsUnread(context, notificationIds, callback);
    }

    /**
     * Tell the server that an operating system token refresh occurred and associate this particular token to the associated device id.
     *
     * @param context Application context.
     * @param token Operating system token associated to a new device.
     * @param callback Returns status message if call is successful or error message if call failed.
     */
    public void registerPushNotifications(Context context, String token, @NonNull DefaultCallback<String> callback) {
        api.registerPushNotifications(context, token, callback);
    }

    /**
     * Records whether the current session has a new conversation.
     *
     * @param context Current application context.
     * @param hasNewNotification True if the user has a new notification.
     */
    public void setHasNewNotification(Context context, boolean hasNewNotification) {
        // This only stores the flag. The badge updates the next time setConversationCount runs.
        PrefsUtils.putBoolean(context, "SHARED_PREF_HAS_NEW_NOTIFICATION", hasNewNotification);
    }

    /**
     * Records the time (in epoch) when the user last clicks on the notification center.
     *
     * @param context Current application context.
     * @param timeMS The time (in epoch) of the last notification center click event.
     */
    public void setNotificationCenterTime(Context context, long timeMS) {
        PrefsUtils.putLong(context, "SHARED_PREF_NOTIFICATION_CENTER_TIME", timeMS);
    }

    /**
     * Keep track of number of conversations (unread) and update conversation badge.
     *
     * @param context Current application context.
     * @param numConversations The number of unread conversations.
     */
    public void setConversationCount(Context context, int numConversations) {
        // The count is stored before the badge is recomputed, because the recompute reads it back
        // from preferences.
        PrefsUtils.putInt(context, "SHARED_PREF_NUMBER_OF_CONVERSATIONS", numConversations);
        updateConversationBadge(context);
    }

    /**
     * Tell the server that an operating system token refresh occurred and dissociate this particular token from the associated device id.
     *
     * @param context Application context.
     * @param token  Operating system token associated to a particular device id.
     * @param customerId Customer the token is unregistered from.
     * @param callback Returns status message if call is successful or error message if call failed.
     */
    public void unregisterPushNotifications(Context context, String token, String customerId, @NonNull DefaultCallback<String> callback) {
        api.unregisterPushNotifications(context, token, customerId, callback);
    }
}

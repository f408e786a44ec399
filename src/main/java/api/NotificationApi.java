/*
 * Push notification registration and notification history. Entries are marked deleted, read or
 * unread in batches by their event guids.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.responses.NotificationHistoryResponse;

import java.util.List;

public interface NotificationApi {

    void registerPushNotifications(Context context, String registrationToken, DefaultCallback<String> callback);

    /**
     * Unlike registration, this call also takes a platform string.
     */
    void unregisterPushNotifications(Context context, String registrationToken, String platform, DefaultCallback<String> callback);

    void history(Context context, DefaultCallback<NotificationHistoryResponse> callback);

    /**
     * The three mark calls share one shape. A list of event guids is passed in and a String comes
     * back.
     */
    void markAsDeleted(Context context, List<String> eventGuids, DefaultCallback<String> callback);

    void markAsRead(Context context, List<String> eventGuids, DefaultCallback<String> callback);

    void markAsUnread(Context context, List<String> eventGuids, DefaultCallback<String> callback);
}

/*
 * Common base for push notification models. It keeps the raw data map, reads the title and
 * description from it at construction, and posts the result. Subclasses supply the builder and the
 * notification id. notify checks validity first; an invalid payload is logged as JSON with a
 * recorded exception instead of being shown. Default lights, sound and vibration are added to each
 * posted notification.
 */
package com.belnono.features.shared.services.notifications.models;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import com.belnono.data.responses.DeliveryInfo;
import com.belnono.java.data_structures.Json;

import java.util.Map;

import app.logging.Logger;

public abstract class BaseNotification {
    public static final String ARGS_DELIVERY_INFO = "deliveryInfo";
    public static final String ARGS_TITLE = "title";
    public static final String ARGS_DESCRIPTION = "description";
    private static final String LOG_NOTIFICATION_DATA = "notif-data";
    private static final String LOG_NOTIFICATION_EXCEPTION = "notif-exception";

    private final String title;
    private final String description;
    protected final Map<String, String> data;

    public BaseNotification(Map<String, String> data) {
        this.data = data;
        this.title = getData().get(ARGS_TITLE);
        this.description = getData().get(ARGS_DESCRIPTION);
    }

    /**
     * By default every payload is accepted; subclasses may narrow this.
     */
    public boolean isValid() {
        return true;
    }

    private void addDefaultNotificationSettings(Notification notification) {
        // The field is assigned rather than combined, so any defaults the builder set are
        // replaced.
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
    }

    public abstract NotificationCompat.Builder getBuilder();

    public abstract int getNotificationId();

    public Map<String, String> getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public DeliveryInfo getDeliveryInfo() {
        // A missing key yields an empty DeliveryInfo; a present key is parsed as JSON.
        if (!data.containsKey(ARGS_DELIVERY_INFO)) return new DeliveryInfo();
        return Json.getDefaultJson().fromJson(data.get(ARGS_DELIVERY_INFO), DeliveryInfo.class);
    }

    public boolean isInvalid() {
        return !isValid();
    }

    public void notify(NotificationManager notificationManager) {
        // A null manager skips both posting and logging.
        if (notificationManager == null) return;
        if (isInvalid()) {
            Logger.recordLog(LOG_NOTIFICATION_DATA, Json.getDefaultJson().toJson(data));
            Logger.recordException(new Exception(LOG_NOTIFICATION_EXCEPTION));
        } else {
            // The built notification is decorated before posting. Posting with an id already in
            // use replaces the earlier notification with that id.
            final Notification notification = getBuilder().build();
            final int notificationId = getNotificationId();
            addDefaultNotificationSettings(notification);
            notificationManager.notify(notificationId, notification);
        }
    }
}

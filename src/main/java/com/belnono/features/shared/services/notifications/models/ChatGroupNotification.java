/*
 * Builds the summary notification that gathers chat notifications into one group and opens the
 * given intent when tapped. It shares the chat channel and group key, and always uses the fixed
 * chat id, so each post replaces the previous summary.
 */
package com.belnono.features.shared.services.notifications.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import com.dralavik.belnono.app.R;

import java.util.Map;

public class ChatGroupNotification extends BaseNotification {
    private NotificationCompat.Builder builder;

    public ChatGroupNotification(Context context, Map<String, String> data, Intent validIntent) {
        super(data);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later summary reuses this pending intent
        // and overwrites its extras.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, 0,
                new Intent[]{validIntent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder = new NotificationCompat.Builder(context, NotificationProperties.CHAT_CHANNEL_KEY)
                .setAutoCancel(true)
                // small notification icon resource
                .setSmallIcon(R.drawable.ic_notification_small)
                .setGroupSummary(true)
                .setGroup(NotificationProperties.CHAT_GROUP_KEY)
                .setContentIntent(pendingIntent);
    }

    @Override
    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    @Override
    public int getNotificationId() {
        return NotificationProperties.CHAT_ID;
    }
}

/*
 * Builds one notification per chat conversation, grouped under a summary on Android 7.0 and later.
 * The conversation id sets both the pending intent's request code and the notification id. Pushes
 * for the same conversation therefore replace each other, while different conversations stack.
 * Tapping opens the chat main screen with the conversation page on top. On supported versions,
 * notify posts the group summary before the conversation notification.
 */
package com.belnono.features.shared.services.notifications.models;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import com.dralavik.belnono.app.R;

import app.fragments2.ActivityNavigator;

import java.util.Map;

import app.logging.Logger;

import app.notification.NotificationChannels;

public class ChatNotification extends BaseNotification {

    public static final String ARG_FROM_CHAT_NOTIFICATION = "ARG_FROM_CHAT_NOTIFICATION";
    public static final String ARGS_CONVERSATION_ID = "conversationId";
    private static final String ARGS_IMAGE_URL = "imageUrl";
    private static final String ARGS_CONVERSATION_UNREAD_MESSAGES_COUNT = "conversationUnreadMessagesCount";

    private NotificationCompat.Builder builder;
    private ChatGroupNotification chatGroupNotification;
    private long conversationId;

    public ChatNotification(Context context, Map<String, String> data) {
        super(data);
        final Bitmap largeIcon = NotificationChannels.loadBitmapFromUrl(context, getData().get(ARGS_IMAGE_URL));
        int numOfUnreadMessages = parseUnreadMessage();
        // Long.parseLong throws if the id is not numeric. The service routes here only when the id
        // is non-empty and not "0".
        conversationId = Long.parseLong(getData().get(ARGS_CONVERSATION_ID));
        final Intent goToMainIntent = ActivityNavigator.getChatMainIntent(context);
        goToMainIntent.putExtra(ARG_FROM_CHAT_NOTIFICATION, true);
        final Intent goToChatPage = ActivityNavigator.getChatIntent(context, conversationId);
        // The two intents form a back stack, so pressing back from the chat page returns to the
        // chat main screen. A per-conversation request code gives each conversation its own
        // pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, NotificationChannels.toInt(Long.valueOf(conversationId)), new Intent[]{goToMainIntent, goToChatPage}, PendingIntent.FLAG_IMMUTABLE);
        // Below Android 7.0 the summary is never created, and notify skips it by the same version
        // check.
        if (canNotifyGroupIntent()) chatGroupNotification = new ChatGroupNotification(context, data, goToMainIntent);
        builder = new NotificationCompat.Builder(context, NotificationProperties.CHAT_CHANNEL_KEY)
            .setAutoCancel(true)
            // small notification icon resource
            .setSmallIcon(R.drawable.ic_notification_small)
            .setContentTitle(getTitle())
            .setContentText(getDescription())
            .setTicker(getTitle())
            .setLargeIcon(largeIcon)
            .setGroup(NotificationProperties.CHAT_GROUP_KEY)
            .setNumber(numOfUnreadMessages)
            .setContentIntent(pendingIntent);
        // alert only through the group summary
        if (canNotifyGroupIntent()) builder.setGroupAlertBehavior(1);
    }

    private boolean canNotifyGroupIntent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private int parseUnreadMessage() {
        if (getData().containsKey(ARGS_CONVERSATION_UNREAD_MESSAGES_COUNT)) {
            try {
                int numOfUnreadMessages = Integer.parseInt(getData().get(ARGS_CONVERSATION_UNREAD_MESSAGES_COUNT));
                // Counts of 1 or less become 0, so a number appears only for two or more: "1"
                // gives 0, and "5" gives 5.
                return numOfUnreadMessages > 1 ? numOfUnreadMessages : 0;
            } catch (NumberFormatException ex) {
                // A non-numeric count is recorded and treated as 0.
                Logger.recordException(ex);
            }
        }
        return 0;
    }

    @Override
    public int getNotificationId() {
        // The conversation id, reduced to an int, keeps one notification slot per conversation.
        return NotificationChannels.toInt(conversationId);
    }

    @Override
    public void notify(NotificationManager notificationManager) {
        // The summary is posted first so that the conversation notification joins an existing
        // group.
        if (canNotifyGroupIntent()) chatGroupNotification.notify(notificationManager);
        super.notify(notificationManager);
    }

    @Override
    public NotificationCompat.Builder getBuilder() {
        return builder;
    }
}

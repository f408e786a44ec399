package com.belnono.features.shared.services.notifications.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ChatGroupNotificationTest {

    @Test
    public void postsOneAutoCancellingGroupSummaryForAllChats() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(Intent.ACTION_VIEW).setPackage(context.getPackageName());

        new ChatGroupNotification(context, new HashMap<>(), open).notify(manager);
        new ChatGroupNotification(context, new HashMap<>(), open).notify(manager);

        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(NotificationProperties.CHAT_ID);
        assertNotNull(notification);
        assertEquals(NotificationProperties.CHAT_GROUP_KEY, notification.getGroup());
        assertNotEquals(0, notification.flags & Notification.FLAG_GROUP_SUMMARY);
        assertNotEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(NotificationProperties.CHAT_CHANNEL_KEY, notification.getChannelId());
        assertNotNull(notification.contentIntent);
    }
}

/*
 * Posts a chat notification twice through a real NotificationManager under Robolectric. It checks
 * that only one notification stays active: a group summary under the chat id and group key whose
 * tap opens the intent passed in.
 */
package com.belnono.features.shared.services.notifications.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatGroupNotificationTest {

    @Test
    public void chatPushesShareOneGroupSummaryThatOpensTheMessages() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Map<String, String> data = new HashMap<>();
        data.put(BaseNotification.ARGS_TITLE, "New message");
        // Any activity class serves here; what matters is that the ARG_MENU_ID extra reaches the
        // summary's content intent.
        Intent messages = new Intent(context, Activity.class).putExtra("ARG_MENU_ID", 7);

        // Both posts use the same data, so the second must replace the first rather than add a
        // second entry.
        new ChatGroupNotification(context, data, messages).notify(manager);
        new ChatGroupNotification(context, data, messages).notify(manager);

        StatusBarNotification[] shown = manager.getActiveNotifications();
        assertEquals(1, shown.length);
        assertEquals(NotificationProperties.CHAT_ID, shown[0].getId());
        Notification summary = shown[0].getNotification();
        assertEquals(NotificationProperties.CHAT_GROUP_KEY, summary.getGroup());
        // A non-zero FLAG_GROUP_SUMMARY bit marks the active notification as the summary of the
        // chat group.
        assertNotEquals(0, summary.flags & Notification.FLAG_GROUP_SUMMARY);
        // Robolectric's PendingIntent shadow exposes the intents it wraps; the first is the one a
        // tap would open, and its extra 7 shows it is the messages intent.
        Intent opened = shadowOf(summary.contentIntent).getSavedIntents()[0];
        assertEquals(7, opened.getIntExtra("ARG_MENU_ID", 0));
    }
}

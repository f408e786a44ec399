/*
 * Tests push notifications end to end with Robolectric. A logged-in member sends the app to the
 * background, the messaging service receives data intents built from key/value pairs, and each
 * resulting notification is found by its title and then tapped. The push helper pauses the
 * activity, starts the service with the extras and returns the last notification whose title
 * equals the final value given. The open helper then launches the last of the notification's saved
 * intents and lets the app run. Server state is read and set through ChatJobTest.call, and logout
 * is driven with AccountJobTest's helpers.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belnono.features.shared.services.notifications.LpcGcmIntentService;
import com.google.firebase.iid.FirebaseInstanceId;

import app.util.AppConfig;
import app.util2.AppVersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Push from the start: Bob is logged in and away; a chat message, a saved-search alert and a generic push with a link each show a notification that opens its screen; the device token is registered, and unregistered at logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class, qualifiers = "w360dp-h800dp")
public class PushJobTest {

    /**
     * Token registration, three pushes on three channels and logout all run in one app session, in
     * this order; the final logout check depends on the token stored at the start.
     */
    @Test
    public void chatAndSavedSearchPushesOpenTheirScreens() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("bob@example.com", "secret2");
            Robolectric.buildService(LpcGcmIntentService.class).create().get().onNewToken("issued");  // the system hands the service a token
            // Gives the app time to store the token the service received; the next line compares
            // it with the token the instance id library returns for the app's client id and scope.
            app.pass(500);
            assertEquals(FirebaseInstanceId.getInstance().getToken(AppConfig.getClientId(), "FCM"), AppVersionUtils.getNotificationToken(app.activity));
            // A second member creates a real conversation on the server, so the pushed
            // conversationId points at messages the chat screen can load.
            String alice = ChatJobTest.call(app, "POST", "session?username=alice@example.com&password=secret1").get("session_id").getAsString();
            String id = ChatJobTest.call(app, "POST", "conversations/create?listing_public_id=1006&message=Still+in+its+box%3F&session_id=" + alice)
                    .get("conversationId").getAsString();

            // Keys and values alternate, and the title comes last because push finds the
            // notification by that final value.
            Notification chat = push(app, "conversationId", id, "badge", "1", "title", "Alice: Still in its box?");
            assertEquals("CHAT_CHANNEL", chat.getChannelId());
            open(app, chat);
            assertTrue(app.texts().toString(), app.texts().contains("Still in its box?"));

            Notification alert = push(app, "savedSearchId", "501", "title", "New listings for Smartphones");
            assertEquals("SAVED_SEARCH_CHANNEL", alert.getChannelId());
            open(app, alert);
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("smartphone", "1 result")));

            Notification other = push(app, "deeplink", "https://www.classifieds.example/fr/listing/1003", "title", "A listing for you");
            assertEquals("GENERIC_CHANNEL", other.getChannelId());  // no listing, chat or search id: a generic one
            open(app, other);
            DeepLinkJobTest.routed(app, app.activity);  // through the splash
            assertTrue(app.texts().toString(), app.texts().contains("Bright 4 1/2 apartment near the Old Town"));

            // Finishes activities one at a time, following the app to the next, until a view of
            // the main screen's navigation exists; the profile is opened from there.
            while (app.activity.findViewById(com.dralavik.belnono.app.R.id.navigation_my_pac) == null) {
                app.activity.finish();  // back to the main screen
                app.follow();
            }
            AccountJobTest.openProfile(app);  // logging out unregisters the token
            app.click("Logout");
            AccountJobTest.answer(app, android.content.DialogInterface.BUTTON_POSITIVE);
            // Runs the services the confirmed logout started; the stored token is checked only
            // after they have run.
            AccountJobTest.runStartedServices(app);
            assertEquals(null, AppVersionUtils.getNotificationToken(app.activity));
        }
    }

    /** A listing push opens the listing over the main screen and marks its delivery read on the server; chat pushes share one group summary that opens the messages; a push of an unknown type with no text shows nothing. */
    @Test
    public void listingAndGroupedChatPushes() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("bob@example.com", "secret2");
            // Both members' server sessions are opened directly: the logged-in member's to read
            // the push history, the other member's to create conversations.
            String bob = ChatJobTest.call(app, "POST", "session?username=bob@example.com&password=secret2").get("session_id").getAsString();
            String alice = ChatJobTest.call(app, "POST", "session?username=alice@example.com&password=secret1").get("session_id").getAsString();
            Notification listing = push(app, "type", "LISTING_DISPLAY", "publicId", "1006", "deliveryInfo", "{\"id\":\"9002\"}", "title", "A listing you looked at");
            assertEquals("LISTING_CHANNEL", listing.getChannelId());
            // The content intent holds a stack of intents; with the main activity first, tapping
            // puts the listing above the main screen.
            Intent[] intents = Shadows.shadowOf(listing.contentIntent).getSavedIntents();
            assertEquals(com.belnono.features.main.MainActivity.class.getName(), intents[0].getComponent().getClassName());
            open(app, listing);
            assertTrue(app.texts().toString(), app.texts().contains("Smartphone 128 GB, unlocked"));
            // The delivery id sent in the push must show as read in the member's history on the
            // server; the check reads the history's second entry.
            assertTrue(ChatJobTest.call(app, "GET", "push_notification/history?session_id=" + bob).getAsJsonArray("notifications").get(1)
                    .getAsJsonObject().getAsJsonObject("deliveryInfo").get("read").getAsBoolean());

            // Two conversations on two listings give two chat pushes, which the app is expected to
            // group under one summary.
            for (String listingId : new String[] {"1006", "1008"}) {
                String id = ChatJobTest.call(app, "POST", "conversations/create?listing_public_id=" + listingId + "&message=Available%3F&session_id=" + alice).get("conversationId").getAsString();
                push(app, "conversationId", id, "badge", "1", "title", "Alice: about " + listingId);
            }
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            java.util.List<Notification> chats = new java.util.ArrayList<>(), summaries = new java.util.ArrayList<>();
            // Splits chat-channel notifications by the group-summary flag: the per-conversation
            // ones go to chats and the summary to summaries; other channels are ignored.
            for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
                if ("CHAT_CHANNEL".equals(n.getChannelId())) ((n.flags & Notification.FLAG_GROUP_SUMMARY) != 0 ? summaries : chats).add(n);
            }
            assertEquals(2, chats.size());
            assertEquals(1, summaries.size());
            assertEquals(chats.get(0).getGroup(), summaries.get(0).getGroup());
            int shown = Shadows.shadowOf(manager).size();
            open(app, summaries.get(0));
            assertEquals(app.texts().toString(), 2, java.util.Collections.frequency(app.texts(), "Alice"));  // the two conversations

            // The upgrade level, version and message travel as plain extras; only the title is
            // used to find the notification.
            open(app, push(app, "applicable_upgrade_level", "RECOMMENDED", "upgrade_version_android", "99.0.0", "upgrade_message", "Version 99 is out", "title", "Update ready"));
            assertTrue(app.dialogTexts().toString(), app.dialogTexts().contains("Version 99 is out"));  // the splash offers the push's update

            // The count before a push that must show nothing; push cannot be used here, because it
            // fails when no notification has the title.
            shown = Shadows.shadowOf(manager).size();
            // The app goes to the background first, as push does, so this delivery meets the same
            // conditions as the others.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.activity);
            // A SURVEY type with no title or text; an unchanged count means no notification was
            // posted.
            Robolectric.buildService(LpcGcmIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "SURVEY")).create().startCommand(0, 1);
            assertEquals(shown, Shadows.shadowOf(manager).size());
        }
    }

    /** The user leaves the app (home button), then the system delivers the push to the messaging service. */
    private static Notification push(AppDriver app, String... data) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.activity);
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras are read as key, value pairs; an odd count would index past the end and throw.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // Creates the service with the intent and delivers it through startCommand with flags 0
        // and start id 1.
        Robolectric.buildService(LpcGcmIntentService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification last = null;
        // Scans every posted notification and keeps the last whose title equals the final data
        // value, so when titles repeat, the last one the manager lists wins.
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
            if (data[data.length - 1].contentEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) last = n;
        }
        // Fails with the title in the message when nothing matched, so callers always get a
        // non-null notification.
        assertTrue("no notification " + data[data.length - 1], last != null);
        return last;
    }

    /** Taps the notification: its last intent opens above the others. */
    private static void open(AppDriver app, Notification notification) throws Exception {
        Intent[] intents = Shadows.shadowOf(notification.contentIntent).getSavedIntents();
        // Only that last intent is started; the one-second pass lets the screen load before
        // callers read its texts.
        app.open(intents[intents.length - 1]);
        app.pass(1000);
    }
}

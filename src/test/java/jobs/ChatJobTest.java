package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.dralavik.belnono.app.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Chat from the start: Bob writes to Alice through the server; she sees the conversation unread, opens it, gets his next message while it is open and answers, then hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class, qualifiers = "w360dp-h800dp")
public class ChatJobTest {

    @Test
    public void membersExchangeMessagesInAConversation() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            String bob = call(app, "POST", "session?username=bob@example.com&password=secret2").get("session_id").getAsString();
            long id = call(app, "POST", "conversations/create?listing_public_id=1004&message=" + enc("Is the table still there?")
                    + "&session_id=" + bob).get("conversationId").getAsLong();
            app.logIn("alice@example.com", "secret1");
            app.click("Messages");
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Wooden dining table with 4 chairs", "Bob", "1")));

            app.click("Bob");
            app.follow();
            app.pass(1000);
            assertTrue(app.texts().toString(), app.texts().contains("Is the table still there?"));
            call(app, "POST", "conversations/" + id + "/add-message?message=" + enc("I can come tonight") + "&session_id=" + bob);
            app.pass(6000);  // the open conversation polls the member's event queue
            assertTrue(app.texts().toString(), app.texts().contains("I can come tonight"));

            app.type("Message", "See you at eight");
            app.click("Send");
            String held = call(app, "GET", "conversations/" + id + "?session_id=" + bob).toString();
            assertTrue(held, held.contains("See you at eight"));

            call(app, "POST", "conversations/" + id + "/add-message?message=" + enc("Cash is fine?") + "&session_id=" + bob);
            app.pass(6000);
            assertTrue(app.texts().toString(), app.texts().contains("Cash is fine?"));
            held = call(app, "GET", "conversations/" + id + "?session_id=" + bob).toString();
            app.click("Send");  // nothing typed: nothing is sent
            assertEquals(held, call(app, "GET", "conversations/" + id + "?session_id=" + bob).toString());

            menu(app, R.string.menu_item_delete);  // Alice hides it: back on the list, which the server gives again without it
            assertTrue(app.texts().toString(), !app.texts().contains("Bob"));
            String alice = com.belnono.data.objects.Member.getMember().getSessionId();  // the app's own session
            assertTrue(!call(app, "GET", "conversations?session_id=" + alice).toString().contains("\"conversationId\":" + id));
            assertTrue(call(app, "GET", "conversations?session_id=" + bob).toString().contains("\"conversationId\":" + id));  // still Bob's
        }
    }

    /** The event queue while the messaging screens are open: a new conversation shows on the list, and the other member hiding it ends its open screen. */
    @Test
    public void aNewConversationShowsOnTheOpenListAndTheOtherHidingItClosesIt() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("alice@example.com", "secret1");
            app.click("Messages");
            assertTrue(app.texts().toString(), !app.texts().contains("Bob"));
            String bob = call(app, "POST", "session?username=bob@example.com&password=secret2").get("session_id").getAsString();
            long id = call(app, "POST", "conversations/create?listing_public_id=1004&message=" + enc("Still for sale?")
                    + "&session_id=" + bob).get("conversationId").getAsLong();
            app.pass(31000);  // the poll that the main screen set, then those of the messaging tab
            assertTrue(app.texts().toString(), app.texts().contains("Bob"));

            app.click("Bob");
            app.follow();
            app.pass(1000);
            assertTrue(app.texts().toString(), app.texts().contains("Still for sale?"));
            call(app, "PUT", "conversations/" + id + "/hide?session_id=" + bob);
            app.pass(6000);
            assertTrue(app.activity.isFinishing());
        }
    }

    @Test
    public void aMemberSendsAPredefinedMessageAndAPictureThenReportsAndBlocksTheOther() throws Exception {
        try (AppDriver app = PostAdJobTest.start()) {  // Alice; the app may neither read her pictures nor use the camera
            String bob = call(app, "POST", "session?username=bob@example.com&password=secret2").get("session_id").getAsString();
            long id = call(app, "POST", "conversations/create?listing_public_id=1004&message=" + enc("Last price?")
                    + "&session_id=" + bob).get("conversationId").getAsLong();
            app.click("Messages");
            app.click("Bob");
            app.follow();
            app.pass(1000);
            app.click("Price?");
            assertTrue(app.texts().toString(), app.texts().contains("Hello, is the price negotiable?"));
            app.activity.findViewById(R.id.image_picture).performClick();
            app.follow();  // the picker opens in camera mode, with no permission at all
            app.click("Take a picture");
            Intent camera = Shadows.shadowOf(app.activity).getNextStartedActivity();  // the camera app, played here
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            try (OutputStream out = app.activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            app.turn();  // the device turns while the camera app is in front: the picker is made anew
            Shadows.shadowOf(app.activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
            app.follow();
            app.click("Send");
            String held = call(app, "GET", "conversations/" + id + "?session_id=" + bob).toString();
            assertTrue(held, held.contains("Hello, is the price negotiable?") && held.contains("\"attachments\":[{\"binaryAssetId\""));

            app.menu("Report");
            app.clickInDialog("Fraud attempt");
            app.clickInDialog("Submit");
            assertTrue(app.texts().toString(), app.texts().contains("Reported: FRAUD"));  // the server's answer to the report
            menu(app, R.string.menu_item_block);
            assertTrue(app.texts().toString(), !app.texts().contains("Bob"));  // back on the list, without its conversations
            try {
                call(app, "POST", "conversations/" + id + "/add-message?message=" + enc("Hello?") + "&session_id=" + bob);
                throw new AssertionError("Bob still writes to Alice");
            } catch (java.io.IOException refused) {
                // the server refuses a blocked member's message
            }
        }
    }

    /** One picture uploaded, a second one that cannot be uploaded offline: the first can still be sent. */
    @Test
    public void aPictureThatFailsToUploadLeavesSendEnabledForTheUploadedOne() throws Exception {
        try (AppDriver app = PostAdJobTest.start()) {  // Alice
            String bob = call(app, "POST", "session?username=bob@example.com&password=secret2").get("session_id").getAsString();
            call(app, "POST", "conversations/create?listing_public_id=1004&message=" + enc("Last price?") + "&session_id=" + bob);
            app.click("Messages");
            app.click("Bob");
            app.follow();
            app.pass(1000);
            for (int picture = 1; picture <= 2; picture++) {
                if (picture == 2) {
                    app.goOffline();  // the second picture's upload finds no connection
                }
                app.activity.findViewById(R.id.image_picture).performClick();
                app.follow();
                app.click("Take a picture");
                Intent camera = Shadows.shadowOf(app.activity).getNextStartedActivity();  // the camera app, played here
                try (OutputStream out = app.activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                Shadows.shadowOf(app.activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
                app.follow();
            }
            assertTrue(app.texts().toString(), app.texts().contains("2/5"));
            assertTrue(app.activity.findViewById(R.id.button_chat_send).isEnabled());  // the uploaded one can be sent
        }
    }

    /** Picks the item of the screen's toolbar menu, and confirms its dialog. */
    static void menu(AppDriver app, int title) throws Exception {
        app.menu(app.activity.getString(title));
        AccountJobTest.answer(app, android.content.DialogInterface.BUTTON_POSITIVE);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A call that the other member makes to the server, as the app's own requests do. */
    static JsonObject call(AppDriver app, String method, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.getBaseUrl() + "v2.0/" + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
        }
    }
}

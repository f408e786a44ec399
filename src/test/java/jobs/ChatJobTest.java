package jobs;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Chat from the start: Bob writes to Alice through the server; her messaging tab lists the conversation with its unread count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class ChatJobTest {

    @Test
    public void conversationFromAnotherMemberIsListedUnread() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            String bob = call(app, "POST", "session?username=bob@example.com&password=secret2").get("session_id").getAsString();
            call(app, "POST", "conversations/create?listing_public_id=1004&message=" + enc("Is the table still there?")
                    + "&session_id=" + bob);
            app.click("Log in");
            app.type("Email", "alice@example.com");
            app.type("Password", "secret1");
            app.click("Log in");
            app.follow();
            app.click("Messages");
            assertTrue(app.texts().containsAll(java.util.Arrays.asList("Wooden dining table with 4 chairs", "Bob", "1")));
            // TODO(job4): opening the conversation (click "Bob") keeps the run from ending; the exchange waits for that.
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A call that the other member makes to the server, as the app's own requests do. */
    static JsonObject call(AppDriver app, String method, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.getBaseUrl() + "v2.0/" + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}

package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Deep links from the start: a private link to a conversation passes through login, then links to a listing and to a saved search open them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class, qualifiers = "w360dp-h800dp")
public class DeepLinkJobTest {

    @Test
    public void aPrivateLinkPassesThroughLoginAndListingAndSearchLinksOpenTheirScreens() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            String alice = ChatJobTest.call(app, "POST", "session?username=alice@example.com&password=secret1").get("session_id").getAsString();
            String id = ChatJobTest.call(app, "POST", "conversations/create?listing_public_id=1006&message=Still+in+its+box%3F&session_id=" + alice)
                    .get("conversationId").getAsString();

            Activity splash = link(app, "https://www.classifieds.example/private/my-messages/" + id);
            routed(app, splash);
            if (!app.texts().contains("Email")) app.click("Log in");
            app.type("Email", "bob@example.com");
            app.type("Password", "secret2");
            app.click("Log in");
            app.follow();
            routed(app, splash);
            assertTrue(app.texts().toString(), app.texts().contains("Still in its box?"));

            routed(app, link(app, "https://www.classifieds.example/fr/listing/1003"));
            assertTrue(app.texts().toString(), app.texts().contains("Bright 4 1/2 apartment near the Old Town"));

            routed(app, link(app, "https://www.classifieds.example/private/saved-search/501")); // Bob's "Smartphones"
            assertTrue(app.texts().toString(), app.texts().contains("Smartphone 128 GB, unlocked"));
        }
    }

    /** The link of the validation e-mail, opened from outside, validates the member awaiting it: the login then lets the member in. */
    @Test
    public void theValidationLinkValidatesTheMember() throws Exception {
        com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
        seed.getAsJsonArray("members").get(2).getAsJsonObject().addProperty("validationRequired", true);
        seed.getAsJsonArray("members").get(2).getAsJsonObject().addProperty("validationToken", "e-mail-token");
        try (AppDriver app = new AppDriver(new stubserver.StubServer(new stubserver.Store(seed.toString()))).start()) {
            routed(app, link(app, "https://www.classifieds.example/en/login?user_token=v3&token=e-mail-token"));  // v3: the login's user_token
            app.type("Email", "garage@example.com");
            app.type("Password", "secret3");
            app.click("Log in");
            app.follow();
            assertEquals("garage@example.com", com.belnono.data.objects.Member.getMember(app.activity).getEmail());
        }
    }

    /** Opens the link as the system does: the activity whose intent filter takes it; returns that screen. */
    private static Activity link(AppDriver app, String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        return app.open(link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name));
    }

    /** The router dispatches 250 ms after the splash settles; the last screen it starts comes on top. */
    static void routed(AppDriver app, Activity splash) throws Exception {
        app.pass(300);
        Intent next;
        Intent last = null;
        while ((next = Shadows.shadowOf(splash).getNextStartedActivity()) != null) if (last == null) last = next; // the latest comes first
        if (last != null) app.open(last);
        app.pass(1000);
    }
}

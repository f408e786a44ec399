package jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.viewpager2.widget.ViewPager2;

import com.belnono.features.listing_detail.fullscreen_image_viewer.FullScreenImageActivity;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/** View a listing from the start: two listings of the home feed show their own data; a guest writes to the seller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class ListingJobTest {

    @Test
    public void listingsShowTheirOwnDataAndAGuestWritesToTheSeller() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.click("Not now");
            app.follow();
            app.click("Toyota Corolla 2015");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("# 1002", "$9,800", "Reliable car, recent brakes.", "140000", "Garage du Nord")));
            app.activity.finish();
            app.follow();
            app.click("Honda Civic 2018, low mileage");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("# 1001", "$16,500", "Automatic, winter tires included, one owner.", "62000")));

            app.click("Write");
            app.follow();
            ((FieldText) app.activity.findViewById(R.id.edit_contact_name)).setText("Carl");
            ((FieldText) app.activity.findViewById(R.id.edit_contact_email)).setText("carl@example.com");
            ((FieldText) app.activity.findViewById(R.id.edit_contact_message)).getEditTextView().requestFocus();
            app.click("Still available?");
            app.click("Send");
            // the seller reads it
            String seller = JsonParser.parseString(call(app, "POST", "session?username=garage@example.com&password=secret3"))
                    .getAsJsonObject().get("session_id").getAsString();
            JsonObject inbox = JsonParser.parseString(call(app, "GET", "conversations?session_id=" + seller)).getAsJsonObject();
            String id = inbox.getAsJsonArray("results").get(0).getAsJsonObject().get("conversationId").getAsString();
            String conversation = call(app, "GET", "conversations/" + id + "?session_id=" + seller);
            assertTrue(conversation, conversation.contains("Hello, is this still available?") && conversation.contains("Carl"));
        }
    }

    @Test
    public void aMemberCallsSharesReportsAndSwipesPicturesAndAListingTheServerNoLongerHasSaysSo() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("alice@example.com", "secret1");
            app.click("Toyota Corolla 2015");
            app.follow();
            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:450-555-0199"));
            Shadows.shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(dial, new ResolveInfo());  // the device's dialer
            app.click("Call");
            assertTrue(dial.filterEquals(Shadows.shadowOf(app.activity).getNextStartedActivity()));
            String seller = JsonParser.parseString(call(app, "POST", "session?username=garage@example.com&password=secret3"))
                    .getAsJsonObject().get("session_id").getAsString();
            assertTrue(call(app, "GET", "ads/1002?session_id=" + seller).contains("\"contact_phone_displayed_count\":1"));
            ChatJobTest.pick(app.activity.getWindow().getDecorView(), "Share");
            Intent share = Shadows.shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Toyota Corolla 2015\n"));
            app.click("Report");
            app.clickInDialog("Fraud");
            ((FieldText) app.dialog().findViewById(R.id.reasonField)).setText("Asks for a deposit by wire");
            app.clickInDialog("Submit");
            app.pass(500);
            assertNotNull(AppDriver.find(((BaseActivity) app.activity).getWindowByTag("TOAST_LAYOUT_TAG").getContentView(), "Thank you. The ad was reported."));

            assertTrue(app.texts().toString(), app.texts().contains("1 / 2"));
            app.activity.findViewById(R.id.view_holder_listing_image_view).performClick();
            app.follow();
            assertTrue(app.activity instanceof FullScreenImageActivity);
            ((ViewPager2) app.activity.findViewById(R.id.fragment_ad_details_listing_image_recycler_view)).setCurrentItem(1, false);  // a swipe
            app.pass(500);
            assertTrue(app.texts().toString(), app.texts().contains("2 / 2"));
            app.activity.finish();
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("2 / 2"));  // the detail stays on the picture last seen
            app.activity.finish();
            app.follow();

            // the seller deletes the Honda while the member's feed still shows it
            call(app, "DELETE", "ads/1001?session_id=" + seller);
            app.click("Honda Civic 2018, low mileage");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("This ad is no longer available."));
        }
    }

    /** A call that another member makes to the server. */
    private static String call(AppDriver app, String method, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.getBaseUrl() + "v2.0/" + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}

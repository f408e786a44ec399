/*
 * Two Robolectric tests use AppDriver the way a user would: they tap shown text, call follow to
 * move onto the activity that tap started, and read the texts on screen. What the server recorded
 * is checked with direct HTTP requests through ChatJobTest.call, often after logging in as the
 * seller to read conversations, bookmarks or counters. Each test opens its own AppDriver in
 * try-with-resources, so the tests share no screen state. heartIcon tells the favorite state from
 * the resource id of the toolbar icon.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.FragmentManager;

import androidx.viewpager2.widget.ViewPager2;

import com.belnono.data.objects.Member;
import com.belnono.features.listing_detail.fullscreen_image_viewer.FullScreenImageActivity;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** View a listing from the start: a listing of the home feed and one of its similar ads show their own data; a guest hearts one and writes to the seller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class ListingJobTest {

    @Test
    public void listingsShowTheirOwnDataAndAGuestWritesToTheSeller() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            // Dismisses the login offer shown at start, so the rest of this test runs as a guest.
            app.click("Not now");
            app.follow();
            app.click("Toyota Corolla 2015");
            // A follow is needed after each tap that starts an activity; without it app.activity
            // still points at the previous screen and texts() reads the wrong view tree.
            app.follow();
            // containsAll checks presence only, not order, and the full text list is the failure
            // message so a mismatch shows what the screen held.
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("# 1002", "$9,800", "Reliable car, recent brakes.", "140000", "Garage du Nord")));
            // similar ads (same category) and the seller's other ads, without the Toyota itself; the similar Honda opens
            assertEquals("[Honda Civic 2018, low mileage, $16,500, Laval (14.6 km)]", app.textsIn(R.id.adDetails_relative_similar_ads).toString());
            // Here equality on the whole list fixes the order and the count of texts in the
            // section, so an extra card, such as the Toyota itself, fails the test.
            assertEquals("[Other ads of this seller, Honda Civic 2018, low mileage, $16,500, Laval (14.6 km), Mechanic wanted, full time, Laval (14.6 km), 3, More ads]",
                    app.textsIn(R.id.adDetails_relative_other_ads).toString());
            app.click("Honda Civic 2018, low mileage");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("# 1001", "$16,500", "Automatic, winter tires included, one owner.", "62000")));

            // menu taps the toolbar item by its title; with no member logged in, the favorite is
            // kept on the device.
            app.menu("Add to favorites");  // a guest's heart: kept on the device
            assertEquals(R.drawable.ic_favorite_on, heartIcon(app));

            app.click("Write");
            app.follow();
            ((FieldText) app.activity.findViewById(R.id.edit_contact_name)).setText("Carl");
            ((FieldText) app.activity.findViewById(R.id.edit_contact_email)).setText("carl@example.com");
            ((FieldText) app.activity.findViewById(R.id.edit_contact_message)).getEditTextView().requestFocus();
            // The conversation check below expects the suggestion's wording, which this tap brings
            // in after the message field took focus.
            app.click("Still available?");
            app.click("Send");
            // the seller reads it
            String seller = ChatJobTest.call(app, "POST", "session?username=garage@example.com&password=secret3").get("session_id").getAsString();
            JsonObject inbox = ChatJobTest.call(app, "GET", "conversations?session_id=" + seller);
            // get(0) takes the first conversation of the seller's inbox as the one just sent.
            String id = inbox.getAsJsonArray("results").get(0).getAsJsonObject().get("conversationId").getAsString();
            String conversation = ChatJobTest.call(app, "GET", "conversations/" + id + "?session_id=" + seller).toString();
            assertTrue(conversation, conversation.contains("Hello, is this still available?") && conversation.contains("Carl"));
            // Each finish pops one screen, and the follow after it makes the screen below current
            // again, ending on the main screen where the Favorites tab is.
            for (int i = 0; i < 3; i++) {  // the form, the Honda, the Toyota
                app.activity.finish();
                app.follow();
            }
            app.click("Favorites");
            // The guest's favorite was never sent to a server, so its presence here shows the
            // device-side list.
            assertTrue(app.textsIn(R.id.fragment_favorites_recycler_view).toString(), app.textsIn(R.id.fragment_favorites_recycler_view).contains("Honda Civic 2018, low mileage"));
        }
    }

    @Test
    public void aMemberCallsSharesReportsAndSwipesPicturesAndAListingTheServerNoLongerHasSaysSo() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("alice@example.com", "secret1");
            app.click("Toyota Corolla 2015");
            app.follow();
            // viewOf gives null when no view shows the text, so the map entry is absent for this
            // listing.
            assertNull(app.viewOf("See on the map"));  // a car: no map
            app.menu("Add to favorites");  // the heart
            assertEquals(R.drawable.ic_favorite_on, heartIcon(app));
            // A logged-in member's heart goes to the server: the bookmarks of the current session
            // must now name ad 1002, and the second tap must remove it.
            assertTrue(ChatJobTest.call(app, "GET", "ads/bookmarks?session_id=" + Member.getMember().getSessionId()).toString().contains("\"ad_id\":1002"));
            app.menu("Add to favorites");
            assertEquals(R.drawable.ic_favorite_off, heartIcon(app));
            assertFalse(ChatJobTest.call(app, "GET", "ads/bookmarks?session_id=" + Member.getMember().getSessionId()).toString().contains("\"ad_id\":1002"));
            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:450-555-0199"));
            // Registering a resolver for the dial intent lets the app find a dialer; filterEquals
            // then compares action, data, type, class and categories, not extras.
            Shadows.shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(dial, new ResolveInfo());  // the device's dialer
            app.click("Call");
            assertTrue(dial.filterEquals(Shadows.shadowOf(app.activity).getNextStartedActivity()));
            String seller = ChatJobTest.call(app, "POST", "session?username=garage@example.com&password=secret3").get("session_id").getAsString();
            // The Call tap also raises the listing's phone-shown counter, read as the seller.
            assertTrue(ChatJobTest.call(app, "GET", "ads/1002?session_id=" + seller).toString().contains("\"contact_phone_displayed_count\":1"));
            app.menu("Share");
            // The started activity carries the actual share intent in EXTRA_INTENT, as a chooser
            // does, so the text is read from that inner intent.
            Intent share = Shadows.shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Toyota Corolla 2015\n"));
            app.click("Report");
            app.clickInDialog("Fraud");
            ((FieldText) app.dialog().findViewById(R.id.reasonField)).setText("Asks for a deposit by wire");
            app.clickInDialog("Submit");
            // The toast is drawn in a separate window found by its tag, after the 500 ms passed
            // here.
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
            ChatJobTest.call(app, "DELETE", "ads/1001?session_id=" + seller);
            app.click("Honda Civic 2018, low mileage");
            app.follow();
            // Equality with a one-element list proves the not-found area shows that sentence and
            // nothing else.
            assertEquals(Arrays.asList("This ad is no longer available."), app.textsIn(R.id.fragment_listing_detail_not_found));  // no "Action"
            app.activity.finish();
            app.follow();

            // a real estate listing opens its map at its own position
            SearchJobTest.type(app, "apartment");
            SearchJobTest.submit(app);
            app.click("Bright 4 1/2 apartment near the Old Town");
            app.follow();
            app.click("See on the map");
            app.follow();
            // The map callback writes into a one-element array because a lambda can only capture
            // effectively final locals; settle runs the callback before the read below.
            CameraPosition[] camera = new CameraPosition[1];
            ((SupportMapFragment) FragmentManager.findFragment(((ViewGroup) app.activity.findViewById(R.id.addressPickerMap)).getChildAt(0)))
                    .getMapAsync(map -> camera[0] = map.getCameraPosition());
            app.settle();
            // LatLng prints as "lat/lng: (lat,lng)", and the float zoom prints with one decimal,
            // so target and zoom are checked in one string.
            assertEquals("lat/lng: (46.8123,-71.2057) 16.0", camera[0].target + " " + camera[0].zoom);
        }
    }

    /** The drawable the heart of the detail's toolbar shows. */
    private static int heartIcon(AppDriver app) {
        // Menu item 0 is taken as the heart; Robolectric's drawable shadow reports the resource id
        // the icon was created from, which is compared with R.drawable ids.
        return Shadows.shadowOf(((ActionMenuView) app.activity.findViewById(R.id.view_toolbar_trailing_menu)).getMenu().getItem(0).getIcon()).getCreatedFromResId();
    }
}

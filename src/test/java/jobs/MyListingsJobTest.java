package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.dralavik.belnono.app.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp", application = com.belnono.features.shared.core.application.Application.class)
public class MyListingsJobTest {

    @Test
    public void memberEditsAPriceDeactivatesOneListingAndDeletesAnother() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.click("Log in");
            app.type("Email", "bob@example.com");
            app.type("Password", "secret2");
            app.activity.findViewById(R.id.button_connect).performClick();
            app.follow();
            app.activity.findViewById(R.id.navigation_my_pac).performClick();
            app.settle();
            assertTrue(app.texts().containsAll(Arrays.asList("Moving truck with two movers", "Smartphone 128 GB, unlocked", "Bright 4 1/2 apartment near the Old Town")));

            // a visitor's view, counted by the server, is in the smartphone's stats sheet, opened from its peek row; the
            // needle turns to the score the server derives from the counts (the busiest of its category: 100, half a turn)
            ChatJobTest.call(app, "GET", "ads/1006");
            app.click("Smartphone 128 GB, unlocked");
            app.follow();
            app.click("Ad statistics");
            app.pass(1000);
            assertEquals("[Ad statistics, Listing performance, Compared with similar listings, 1, view, 0, messages, 0, calls, Increase my visibility]", app.textsIn(R.id.bottom_sheet).toString());
            assertEquals(180, app.activity.findViewById(R.id.performance_arrow).getRotation(), 0);
            // the smartphone's price, from its owner view: Edit, then its main section
            edit(app);
            app.click("Smartphone 128 GB, unlocked");
            app.follow();
            ((TextView) app.activity.findViewById(R.id.post_an_ad_price_view).findViewById(R.id.simplify_field_text_text)).setText("500");
            app.click("SAVE CHANGES");
            app.follow();
            assertTrue(app.texts().contains("$500"));
            app.activity.onBackPressed();
            app.follow();
            java.util.List<String> texts = app.texts();
            assertEquals("$500", texts.get(texts.indexOf("Smartphone 128 GB, unlocked") + 2));

            remove(app, "Smartphone 128 GB, unlocked", "Deactivate my ad");
            texts = app.texts();
            assertEquals("deactivated by advertiser", texts.get(texts.indexOf("Smartphone 128 GB, unlocked") + 1));
            remove(app, "Moving truck with two movers", "Delete my ad");
            assertFalse(app.texts().contains("Moving truck with two movers"));
            assertTrue(app.texts().contains("Bright 4 1/2 apartment near the Old Town"));
        }
    }

    /** The menu offers what each state allows, and each choice changes the listing: an active one is sold then unsold, a deactivated one reactivated, an expired one renewed with the free credit. */
    @Test
    public void theMenuOffersWhatTheStateAllows() throws Exception {
        try (AppDriver app = myAds(seeded("DEACTIVATED_BY_ADVERTISER", "EXPIRED"))) {
            String apartment = "Bright 4 1/2 apartment near the Old Town", phone = "Smartphone 128 GB, unlocked", truck = "Moving truck with two movers";
            assertEquals("[Smartphone 128 GB, unlocked, deactivated by advertiser, View my ad, Reactivate, Delete, Cancel]", menu(app, phone).toString());
            tap(app.dialog(), "Reactivate");
            app.settle();
            assertEquals("[Moving truck with two movers, expired, View my ad, Renew, Delete, Cancel]", menu(app, truck).toString());
            tap(app.dialog(), "Renew");
            app.settle();
            app.clickInDialog("OK");
            assertEquals("[Promote, View my ad, Edit, Hide, Remove, Cancel]", menu(app, apartment).subList(2, 8).toString());
            tap(app.dialog(), "Remove");
            app.settle();
            removeAs(app, "Sold through Belnono");
            assertEquals("[published as sold, View my ad, Mark as not sold, Remove, Cancel]", menu(app, apartment).subList(1, 6).toString());
            tap(app.dialog(), "Mark as not sold");
            app.settle();
            List<String> texts = app.texts();
            for (String title : Arrays.asList(apartment, phone, truck)) {
                assertTrue(texts.toString(), texts.get(texts.indexOf(title) + 1).matches("\\w{3} \\d+, \\d{4}"));  // published: its date
            }
        }
    }

    /** A section edit sends its section: the description step changes the description, the contact step the phone, on the server and in the owner view. */
    @Test
    public void theDescriptionAndContactSectionsSaveTheirValues() throws Exception {
        try (AppDriver app = myAds(new AppDriver())) {
            app.click("Bright 4 1/2 apartment near the Old Town");
            app.follow();
            edit(app);
            app.click("Two bedrooms, heated, available July 1st.");
            app.follow();
            ((TextView) app.viewOf("Two bedrooms, heated, available July 1st.")).setText("Three bedrooms now.");
            app.click("SAVE CHANGES");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("Three bedrooms now."));
            assertEquals("Three bedrooms now.", ChatJobTest.call(app, "GET", "ads/1003").getAsJsonObject("ad").get("description").getAsString());
            app.click("Bob Tremblay");
            app.follow();
            ((TextView) app.activity.findViewById(R.id.edit_post_an_ad_step_5_phone).findViewById(R.id.simplify_field_text_text)).setText("514-555-0199");
            app.click("Show my phone number");  // the listing had no phone shown
            app.click("SAVE CHANGES");
            app.follow();
            assertEquals("514-555-0199", ChatJobTest.call(app, "GET", "ads/1003").getAsJsonObject("ad").getAsJsonObject("contact").getAsJsonArray("phones").get(0).getAsJsonObject().get("number").getAsString());
            app.click("Bob Tremblay");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("514-555-0199"));
        }
    }

    /** Promote from my ads: an option picked, the card saved from the card form's page and the payment refused, the confirmation says so and the listing has no option. */
    @Test
    public void aRefusedPaymentLeavesTheListingUnpromoted() throws Exception {
        try (AppDriver app = myAds(new AppDriver())) {
            menu(app, "Bright 4 1/2 apartment near the Old Town");
            tap(app.dialog(), "Promote");
            app.follow();
            app.click("Featured");
            app.click("Continue to payment");
            app.click("Pay $14.99");  // the cart
            PostAdJobTest.saveCard(app, "card_number=4111111111111111&expiration=12%2F30&holder_name=Bob&zip_code=G1R");
            app.viewOf("I accept").performClick();  // the switch accepting the terms
            app.click("Pay $14.99");
            assertTrue(app.texts().toString(), app.texts().contains("The payment was not made: your ad stays as it was."));
            assertEquals(0, ChatJobTest.call(app, "GET", "ads/1003").getAsJsonObject("ad").getAsJsonArray("upsells").size());
        }
    }

    /** After the member logs out, my ads lists none of the member's listings. */
    @Test
    public void aGuestsListIsEmptyAfterLogout() throws Exception {
        try (AppDriver app = myAds(new AppDriver())) {
            assertTrue(app.texts().contains("Moving truck with two movers"));
            AccountJobTest.openProfile(app);
            app.click("Logout");
            AccountJobTest.answer(app, android.content.DialogInterface.BUTTON_POSITIVE);
            AccountJobTest.runStartedServices(app);
            AccountJobTest.selectTab(app.activity.getWindow().getDecorView(), "My ads");
            app.settle();
            assertFalse(app.texts().toString(), app.texts().contains("Moving truck with two movers"));
        }
    }

    /** Taps Edit in the owner view's toolbar: the sections become buttons. */
    private static void edit(AppDriver app) throws Exception {
        android.view.ViewGroup menu = app.activity.findViewById(R.id.view_toolbar_trailing_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("Edit".contentEquals(String.valueOf(menu.getChildAt(i).getContentDescription()))) {
                menu.getChildAt(i).performClick();
            }
        }
        app.pass(1000);
    }

    /** An expired listing's owner view offers renewal and no edit; the free renewal republishes it, and the view then offers more visibility. */
    @Test
    public void anExpiredListingRenewsFromItsOwnerView() throws Exception {
        try (AppDriver app = myAds(seeded("PUBLISHED_AS_UNSOLD", "EXPIRED"))) {
            app.click("Moving truck with two movers");
            app.follow();
            edit(app);
            assertTrue(app.texts().toString(), app.texts().contains("# 1008"));  // not in edit mode
            app.click("Renew my ad");
            app.clickInDialog("OK");
            assertTrue(app.texts().toString(), app.texts().contains("Increase my visibility"));
        }
    }

    /** The seed's server with Bob's smartphone and moving truck in the given states. */
    private static AppDriver seeded(String phone, String truck) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
        seed.getAsJsonArray("listings").get(5).getAsJsonObject().addProperty("status", phone);
        seed.getAsJsonArray("listings").get(7).getAsJsonObject().addProperty("status", truck);
        return new AppDriver(new StubServer(new Store(seed.toString())));
    }

    private static AppDriver myAds(AppDriver app) throws Exception {
        app.start().logIn("bob@example.com", "secret2");
        app.activity.findViewById(R.id.navigation_my_pac).performClick();
        app.settle();
        return app;
    }

    /** Opens a listing's menu in my ads; returns its texts. */
    private static List<String> menu(AppDriver app, String title) throws Exception {
        View row = app.viewOf(title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.list_view_item_results_more_options).performClick();
        app.settle();
        return app.dialogTexts();
    }

    /** Opens a listing's menu in my ads, chooses Remove, then the given way and confirms. */
    private static void remove(AppDriver app, String title, String way) throws Exception {
        menu(app, title);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        app.settle();
        removeAs(app, way);
    }

    private static void removeAs(AppDriver app, String way) throws Exception {
        View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(options, way);
        app.settle();
        options.findViewById(R.id.fragment_delete_options_confirm).performClick();
        app.settle();
    }

    /** Taps a row of a bottom sheet: its action view lies over the row. */
    private static void tap(View sheet, String text) {
        ((View) AppDriver.find(sheet, text).getParent().getParent()).findViewById(R.id.fragment_bottom_sheet_action_layout_action).performClick();
    }
}

package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class PostAdJobTest {

    static {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");  // a spinner reports its selection once laid out, as on a device
    }

    /** A member with two pictures on the device, logged in from the start. */
    static AppDriver start() throws Exception {
        return start("alice@example.com", "secret1");
    }

    static AppDriver start(String email, String password) throws Exception {
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (int color : new int[] {0xFF1565C0, 0xFFF9A825}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, "photo" + color + ".png"))) {
                Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                picture.eraseColor(color);
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        AppDriver app = new AppDriver().start();
        app.logIn(email, password);
        return app;
    }

    /** Types into the form field of the given id (its own text box). */
    static void set(AppDriver app, int id, String text) {
        View v = app.activity.findViewById(id);
        ((TextView) v.findViewById(R.id.simplify_field_text_text)).setText(text);
    }

    /** From the main screen: the category, pictures from the picker, the details, up to the package step. */
    static void fillIn(AppDriver app, String category, String title, String price) throws Exception {
        toDetails(app, category);
        set(app, R.id.edit_post_an_ad_step_2_title, title);
        if (price != null) {
            set(app, R.id.post_an_ad_step_price, price);
        } else {
            assertFalse(app.activity.findViewById(R.id.post_an_ad_step_price).isShown());  // the category has none
        }
        app.click("Offering");
        app.click("Individual");
        app.click("Used");
        app.click("Next");
        if (app.viewOf("Description") == null) {
            app.click("Next");  // the optional fields
        }
        set(app, R.id.description, title + ", in Montreal, serious only.");
        app.click("Next");
        app.click("Next");  // the contact as the member's profile gives it
    }

    /** From the main screen: the category and pictures from the picker, up to the details. */
    static void toDetails(AppDriver app, String category) throws Exception {
        app.click("Post ad");
        app.click(category);
        app.follow();
        app.click("Add");
        pickPictures(app);
        // the picture picked shows above the list of both, each laid out with a size in the window
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(app.activity.findViewById(R.id.advertise_picture_view_holder_image).getGlobalVisibleRect(shown) && shown.height() > 0);
        RecyclerView pictures = app.activity.findViewById(R.id.advertise_picture_grid_list);
        assertTrue(pictures.getLayoutManager().findViewByPosition(2).getGlobalVisibleRect(shown) && shown.height() > 0);
        app.click("Next");
    }

    /** Ticks the device's two pictures in the grid of the picker that has opened, in its gallery since the pictures can be read. */
    static void pickPictures(AppDriver app) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        app.follow();
        GridView grid = app.activity.findViewById(R.id.gallery_grid);
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        app.click("OK");
        app.follow();
    }

    /** Posts the listing and comes back to the main screen. */
    static void postFree(AppDriver app, String category, String title, String price) throws Exception {
        fillIn(app, category, title, price);
        app.click("Choose");  // the free listing's
        app.click("Next");
        app.click("No, thanks");  // no upsell
        assertTrue(app.texts().toString(), app.texts().contains("Preview"));
        app.click("Next");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("Confirmation", title, "Your ad is posted."))
                && !app.texts().contains("The payment was not made: your ad stays as it was."));
        app.click("My ads");
        app.follow();
    }

    static JsonObject search(AppDriver app, String words) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.getBaseUrl() + "v2.0/ads/search").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"keywords\":\"" + words + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void memberPostsFreeListingsWithPicturesThatSearchFinds() throws Exception {
        try (AppDriver app = start()) {
            postFree(app, "Services", "Piano moving, two movers", "80");
            assertTrue(app.texts().toString(), app.texts().contains("Piano moving, two movers"));  // opened in my ads
            JsonObject found = search(app, "piano");
            assertEquals(found.toString(), 1, found.get("total_count").getAsInt());
            for (JsonElement r : found.getAsJsonArray("results")) {
                assertTrue(r.toString(), r.getAsJsonObject().has("main_picture"));
                assertEquals(2, ChatJobTest.call(app, "GET", "ads/" + r.getAsJsonObject().get("ad_id")).getAsJsonObject("ad").getAsJsonArray("pictures").size());
            }
            SearchJobTest.type(app, "piano");
            SearchJobTest.submit(app);
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("1 result", "Piano moving, two movers")));
        }
    }

    /** The details refuse a missing title, a postal code that is not one (the city lookup keeps what was typed) and a price that is not a number, each marked at once; a title alone does not pass. */
    @Test
    public void detailsRefuseAMissingTitleABadPostalCodeAndANonNumberPrice() throws Exception {
        try (AppDriver app = start()) {
            toDetails(app, "Services");
            TextInputLayout title = app.activity.findViewById(R.id.edit_post_an_ad_step_2_title).findViewById(R.id.simplify_field_text_layout);
            assertTrue(title.getEditText() != null && "Title".contentEquals(title.getHint()));  // the label around its own text box
            set(app, R.id.post_an_ad_step_price, "eighty");
            app.type("Postal code", "H2X");
            app.click("Offering");
            app.click("Individual");
            app.click("Used");
            app.click("Next");
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("Title is required.", "This postal code is not valid.", "The price is too low.")));
            set(app, R.id.edit_post_an_ad_step_2_title, "Piano moving");
            app.click("Next");
            assertTrue(app.texts().toString(), app.texts().contains("The price is too low.") && app.viewOf("Description") == null);
        }
    }

    /** A job has no price: the details hide it, and the listing is published without one. */
    @Test
    public void jobIsPublishedWithItsPriceHidden() throws Exception {
        try (AppDriver app = start()) {
            postFree(app, "Jobs", "Night baker wanted", null);
            assertTrue(app.texts().toString(), app.texts().contains("Night baker wanted"));
            assertEquals(1, search(app, "baker").get("total_count").getAsInt());
        }
    }

    /** Buy & sell opens the photo-first host: pictures first, then one page of details with the category picked there, which Next asks for. */
    @Test
    public void photoFirstListingIsPublished() throws Exception {
        try (AppDriver app = start()) {
            photoFirst(app, "Buy & sell", "Electronics", null, "Desk lamp, brass");
            assertEquals(1, search(app, "lamp").get("total_count").getAsInt());
        }
    }

    /** Bob's profile has no phone: the photo-first details still open and the listing is published. */
    @Test
    public void memberWithoutAPhonePublishesFromThePhotoFirstHost() throws Exception {
        try (AppDriver app = start("bob@example.com", "secret2")) {
            photoFirst(app, "Buy & sell", "Electronics", null, "Desk lamp, brass");
            assertEquals(1, search(app, "lamp").get("total_count").getAsInt());
        }
    }

    /** Vehicles open the vehicle dialog; its trucks and cars go to the photo-first host with their category and the make asked, picked in its list. */
    @Test
    public void truckAndCarFromTheVehicleDialogArePublished() throws Exception {
        try (AppDriver app = start()) {
            photoFirst(app, "Vehicles", "Trucks", "Ford", "Ford pickup 2012");
            photoFirst(app, "Vehicles", "Cars", "Toyota", "Mazda 3 2017, one owner");
            JsonObject truck = search(app, "pickup").getAsJsonArray("results").get(0).getAsJsonObject();
            assertTrue(truck.toString(), truck.get("category_id").getAsInt() == 287 && truck.has("main_picture") && truck.toString().contains("\"value\":\"ford\""));
            JsonObject car = search(app, "Mazda").getAsJsonArray("results").get(0).getAsJsonObject();
            assertTrue(car.toString(), car.get("category_id").getAsInt() == 286 && car.toString().contains("\"value\":\"toyota\""));
        }
    }

    /** Posts from the photo-first host: a vehicle's type in the vehicle dialog and its make by a tap on its field, another vertical's category on the category screen. */
    static void photoFirst(AppDriver app, String vertical, String category, String make, String title) throws Exception {
        app.click("Post ad");
        app.click(app.activity.findViewById(R.id.verticals_recycler), vertical);
        if (make != null) {
            app.clickInDialog(category);
        }
        pickPictures(app);
        if (make == null) {
            assertNull(app.viewOf("Pick a category."));
            app.click("Next");
            assertTrue(app.texts().toString(), app.texts().contains("Pick a category."));
            app.click("All categories");
            app.follow();
            app.click(vertical);
            app.click(category);
            app.follow();
        } else {
            app.tap(app.field("Make"));
            app.pickInList(make);
            assertEquals(make, app.field("Make").getText().toString());
        }
        app.type("Title", title);
        set(app, R.id.post_an_ad_step_price, "30");
        app.type("Description", title + ", in Montreal.");
        app.click("Next");
        app.click("Choose");  // the free listing's
        app.click("Next");
        app.click("No, thanks");  // no upsell: the listing is sent
        assertTrue(app.texts().toString(), app.texts().contains("Post another ad") && app.viewOf("The payment was not made: your ad stays as it was.") == null);
        app.activity.onBackPressed();
        app.settle();
        app.follow();
    }

    /** Offline on the photo-first confirmation, Edit details asks for the connection; cancelling there leaves no loading dialog over the screen. */
    @Test
    public void cancellingTheOfflineEditDetailsLeavesNoLoadingDialog() throws Exception {
        try (AppDriver app = start()) {
            app.click("Post ad");
            app.click(app.activity.findViewById(R.id.verticals_recycler), "Buy & sell");
            pickPictures(app);
            app.click("All categories");
            app.follow();
            app.click("Buy & sell");
            app.click("Electronics");
            app.follow();
            app.type("Title", "Desk lamp, brass");
            set(app, R.id.post_an_ad_step_price, "30");
            app.type("Description", "Desk lamp, brass, in Montreal.");
            app.click("Next");
            app.click("Choose");  // the free listing's
            app.click("Next");
            app.click("No, thanks");  // no upsell: the listing is sent
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("Post another ad", "Edit details")));
            app.goOffline();
            app.click("Edit details");
            assertTrue(app.dialogTexts().toString(), app.dialogTexts().contains("No internet connection"));
            app.clickInDialog("Cancel");
            assertFalse(app.dialogShows("Loading the ad…"));
        }
    }

    /** Back from the details goes to the pictures; back there asks to leave: keeping on stays, leaving closes the flow. */
    @Test
    public void backAsksBeforeLeavingTheFlow() throws Exception {
        try (AppDriver app = start()) {
            toDetails(app, "Services");
            app.activity.onBackPressed();
            app.settle();
            for (String answer : new String[] {"Keep editing", "Leave"}) {
                assertTrue(app.texts().toString(), app.texts().contains("Pictures") && !app.activity.isFinishing());
                app.activity.onBackPressed();
                app.settle();
                assertTrue(app.dialogTexts().toString(), app.dialogTexts().contains("Leave without posting?"));
                app.clickInDialog(answer);
            }
            assertTrue(app.follow() instanceof com.belnono.features.main.MainActivity);
        }
    }

    /** The device turns on the details step: back still goes to the pictures, without asking to leave. */
    @Test
    public void backAfterTheScreenTurnsGoesToThePreviousStep() throws Exception {
        try (AppDriver app = start()) {
            toDetails(app, "Services");
            app.turn();
            app.activity.onBackPressed();
            app.settle();
            assertTrue(app.texts().toString(), app.texts().contains("Pictures") && !app.dialogShows("Leave without posting?"));
        }
    }

    /** A paid package goes by the cart to the card form; the card saved there shows, and the payment, refused, leaves the listing unpublished. */
    @Test
    public void paidPackageGoesToTheCardFormAndARefusedPaymentLeavesTheListingUnpublished() throws Exception {
        try (AppDriver app = start()) {
            fillIn(app, "Services", "Piano tuning", "90");
            View credit = app.viewOf("Premium listing");
            while (credit.findViewById(R.id.view_holder_credit_button) == null) credit = (View) credit.getParent();
            credit = AppDriver.find(credit, "Choose");  // the package's own
            while (!credit.hasOnClickListeners()) credit = (View) credit.getParent();
            credit.performClick();
            app.click("Next");
            app.click("No, thanks");
            app.click("Next");  // the preview: the listing is sent, its transaction comes back
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("Cart", "PREMIUM", "$9.99")));
            app.click("Pay $9.99");
            WebView web = saveCard(app, "card_number=4111111111111111&expiration=12%2F30&holder_name=Alice+Martin&zip_code=H2X+1Y4");
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("**** **** **** 1111", "VISA")) && !web.isShown());
            app.click("Pay $9.99");
            assertTrue(app.texts().toString(), app.texts().contains("Please accept the terms of use."));  // the terms must be accepted
            app.viewOf("I accept").performClick();  // the switch
            app.click("Pay $9.99");
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("Confirmation", "Piano tuning")) && app.viewOf("Your payment was received.") == null);
            assertEquals(0, search(app, "tuning").get("total_count").getAsInt());
        }
    }

    /** No card stored: the card form page loads (Robolectric's WebView renders nothing), its form is sent as the page sends it and the page's script calls the app's bridge. */
    static WebView saveCard(AppDriver app, String fields) throws Exception {
        WebView web = app.activity.findViewById(R.id.web_view_payment);
        String form = Shadows.shadowOf(web).getLastLoadedUrl();
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, form);
        app.settle();
        assertTrue(web.isShown());
        HttpURLConnection c = (HttpURLConnection) new URL(form).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(fields.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Android.cardRegistrationCompleted('OK')"));
        Object page = Shadows.shadowOf(web).getJavascriptInterface("Android");
        java.lang.reflect.Method done = page.getClass().getMethod("cardRegistrationCompleted", String.class);
        done.setAccessible(true);
        done.invoke(page, "OK");
        app.settle();
        return web;
    }
}

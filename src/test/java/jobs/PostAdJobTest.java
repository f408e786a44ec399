package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralavik.belnono.app.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** A member with one picture on the device, logged in from the start. */
    static AppDriver start() throws Exception {
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "photo.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppDriver app = new AppDriver().start();
        app.logIn("alice@example.com", "secret1");
        return app;
    }

    /** Types into the form field of the given id (its own text box). */
    static void set(AppDriver app, int id, String text) {
        View v = app.activity.findViewById(id);
        ((TextView) v.findViewById(R.id.simplify_field_text_text)).setText(text);
    }

    /** From the main screen: the category, a picture from the picker, the details, up to the package step. */
    static void fillIn(AppDriver app, String category, String title, String price) throws Exception {
        toDetails(app, category);
        set(app, R.id.edit_post_an_ad_step_2_title, title);
        if (price != null) {
            set(app, R.id.post_an_ad_step_price, price);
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

    /** From the main screen: the category and a picture from the picker, up to the details. */
    static void toDetails(AppDriver app, String category) throws Exception {
        app.click("Post ad");
        app.click(category);
        app.follow();
        app.click("Add");
        app.follow();
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) app.activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.click("OK");
        app.follow();
        app.click("Next");
    }

    /** Posts the listing and comes back to the main screen. */
    static void postFree(AppDriver app, String category, String title, String price) throws Exception {
        fillIn(app, category, title, price);
        app.click("Credit");  // the free listing's
        app.click("Next");
        app.click("No, thanks");  // no upsell
        assertTrue(app.texts().toString(), app.texts().contains("Preview"));
        app.click("Next");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("Confirmation", title)));
        app.click("OK");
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
}

/*
 * Tests saved searches end to end. A member searches from the main screen, saves from the results,
 * then works with the list of saved searches. The server's own copy is read back over plain HTTP
 * and checked by substring. The save helper chains SearchJobTest's type and submit with the save
 * dialog, and savedSearches fetches the stored searches as raw JSON text. One test skips the UI:
 * it posts a search straight to the server and reads it back through SavedSearchService callbacks.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dralavik.belnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.SavedSearchService;
import app.util.AppConfig;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.SavedSearchInfo;

/** Saved searches from the start: a member saves two searches from the results, the list reopens one and deletes the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class SavedSearchJobTest {

    /**
     * Two saves, with the results screen finished in between to get back to the main screen, give
     * the list two entries: one to reopen and one to delete.
     */
    @Test
    public void savedSearchesAreListedReopenedAndDeleted() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("alice@example.com", "secret1");
            save(app, "honda");
            app.activity.finish();
            app.follow();
            save(app, "toyota");
            app.click("Saved searches");
            app.follow();
            assertTrue(app.texts().toString(), app.textsIn(R.id.saved_search_recycler).containsAll(Arrays.asList("honda", "toyota")));

            // Reopening the first search must rerun it: its one result shows and the other
            // search's listing does not.
            app.click("honda");
            app.follow();
            List<String> results = app.texts();
            assertTrue(results.toString(), results.contains("Honda Civic 2018, low mileage") && results.contains("1 result"));
            assertFalse(results.contains("Toyota Corolla 2015"));

            app.click("Saved searches");
            app.follow();
            ((View) app.viewOf("toyota").getParent()).performLongClick();
            app.settle();
            // The menu is the latest dialog; its first list item is tapped.
            ListView menu = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            menu.performItemClick(menu.getChildAt(0), 0, 0); // "Delete"
            // Three seconds let the delete request finish and the list refresh before both the
            // screen and the server are checked.
            app.pass(3000);
            assertFalse(app.textsIn(R.id.saved_search_recycler).contains("toyota"));
            String held = savedSearches();
            assertTrue(held, held.contains("\"name\":\"honda\"") && !held.contains("toyota"));
        }
    }

    /** A furniture search keeps its category when reopened, its e-mail alert is turned on from the list, and replacing it keeps the alert. */
    @Test
    public void criteriaAreRestoredTheAlertTogglesAndReplacingKeepsOne() throws Exception {
        // Uses the server with the extra lamps, so a lamp search matches 31 listings and the
        // furniture category 30.
        try (AppDriver app = SearchJobTest.withLamps().start()) {
            app.logIn("alice@example.com", "secret1");
            SearchJobTest.type(app, "lamp");
            // Picking the category suggestion runs the search within that category, and the save
            // then stores that search.
            app.click("Buy & sell > Furniture");
            app.follow();
            app.click("Save a search");
            app.clickInDialog("Save");
            app.activity.finish();
            app.follow();
            // A fresh lamp search with no category gives the baseline of 31; reopening the saved
            // one must drop back to 30.
            SearchJobTest.type(app, "lamp");
            SearchJobTest.submit(app);
            assertTrue(app.texts().toString(), app.texts().contains("31 results"));

            app.click("Saved searches");
            app.follow();
            // Turns on the saved search's e-mail alert from the list; the server copy is checked
            // straight away.
            app.click("Email");
            assertTrue(savedSearches().contains("\"is_generating_alerts\":true"));
            // Opens the first saved search by its name as the list shows it.
            app.click(app.textsIn(R.id.saved_search_recycler).get(0));
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("30 results"));

            app.activity.finish();
            app.follow();
            SearchJobTest.type(app, "honda");
            SearchJobTest.submit(app);
            // Saving a new search here offers to replace one; the dialogs choose Replace, then the
            // lamp search, then confirm.
            app.click("Save a search");
            app.clickInDialog("Replace");
            app.clickInDialog("lamp");
            app.clickInDialog("Replace");
            // the one saved search now holds the honda search, no category, and keeps its name and alert
            String held = savedSearches();
            // Counts stored searches by the occurrences of the id key: splitting on it gives one
            // more piece than it occurs, so one search yields two pieces.
            assertEquals(held, 1, held.split("\"id\"").length - 1);
            assertTrue(held, held.contains("\"name\":\"lamp\"") && held.contains("\"keywords\":\"honda\"") && held.contains("\"is_generating_alerts\":true"));
            // No categoryId anywhere means the replacing search did not inherit the furniture
            // category.
            assertFalse(held, held.contains("categoryId"));
        }
    }

    /**
     * Starts logged out: the save asks for login, and after logging in the save dialog is opened
     * again.
     */
    @Test
    public void savingLoggedOutAsksForLoginThenSaves() throws Exception {
        try (AppDriver app = HomeJobTest.startAndSkipLogin()) {
            SearchJobTest.type(app, "honda");
            SearchJobTest.submit(app);
            app.click("Save a search");
            // The connect button of the login-required dialog leads to the login form filled in
            // below.
            app.dialog().findViewById(R.id.login_required_connect).performClick();
            app.follow();
            ((android.widget.TextView) app.activity.findViewById(R.id.edit_username)).setText("alice@example.com");
            ((android.widget.TextView) app.activity.findViewById(R.id.edit_password)).setText("secret1");
            app.activity.findViewById(R.id.button_connect).performClick();
            app.follow();
            // The save is requested again once logged in; the test does not rely on the first
            // request carrying over.
            app.click("Save a search");
            // the switches go by their titles, not by a placeholder word
            assertTrue(app.dialogTexts().toString(), app.dialogTexts().containsAll(Arrays.asList("Notifications", "Email")) && !app.dialogTexts().contains("OK"));
            app.clickInDialog("Save");
            assertTrue(savedSearches().contains("\"name\":\"honda\""));
        }
    }

    /** A saved search whose upsell tags the server holds comma-joined reaches the app's callers with the tags as two values, for one search and for the list. */
    @Test
    public void twoUpsellTagsReachTheCallerAsTwoValues() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("alice@example.com", "secret1");
            // Posts the tagged search straight to the server, so the tags are stored as one
            // comma-joined value that the app never wrote.
            HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.createRequest("ads/saved_search").toString()).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write("{\"name\":\"tagged\",\"query\":{\"keywords\":\"honda\",\"criteria\":[{\"name\":\"upsellTag\",\"value\":\"FEATURED,URGENT\"}]}}".getBytes(StandardCharsets.UTF_8));
            }
            // Keeps only the digits of the reply and uses them as the new search's id.
            String id = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("\\D", "");

            // the tags as each caller reads them in its success
            List<List<String>> heard = new ArrayList<>();
            // Each success copies the tag values before calling the default success, so the
            // recorded list stays as it was read.
            SavedSearchService.getInstance().fetchSavedSearch(app.activity, id, new DefaultCallback<SavedSearchInfo>() {
                @Override
                public void success(SavedSearchInfo response) {
                    heard.add(new ArrayList<>(response.getQuery().getCriterion("upsellTag").getValues()));
                    super.success(response);
                }
            });
            SavedSearchService.getInstance().fetchSavedSearches(app.activity, Member.getMember(), new DefaultCallback<SavedSearchInfo[]>() {
                @Override
                public void success(SavedSearchInfo[] response) {
                    // Reads the first search in the member's list, taken to be the tagged one.
                    heard.add(new ArrayList<>(response[0].getQuery().getCriterion("upsellTag").getValues()));
                    super.success(response);
                }
            });
            // Lets both requests finish; their callbacks may run in either order, which the check
            // allows because both must read the same two tags.
            app.settle();
            List<String> tags = Arrays.asList("FEATURED", "URGENT");
            assertEquals(Arrays.asList(tags, tags), heard);
        }
    }

    /** Searches the words from the main screen and saves the search under its default name, the words. */
    static void save(AppDriver app, String words) throws Exception {
        // Needs the main screen showing, because type taps its search bar; it ends on the results
        // with the save done.
        SearchJobTest.type(app, words);
        SearchJobTest.submit(app);
        app.click("Save a search");
        app.clickInDialog("Save");
    }

    /** The member's saved searches as the server holds them. */
    static String savedSearches() throws Exception {
        // Reads, with a GET, the same endpoint the tagged test posts to, and decodes the reply as
        // UTF-8 text.
        try (InputStream in = new URL(AppConfig.createRequest("ads/saved_search").toString()).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}

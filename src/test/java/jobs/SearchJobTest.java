/*
 * Tests the search flow against a stub server: typing in the search bar, submitting, sorting,
 * paging, switching to a grid, opening details, and the local search history. withLamps copies the
 * seed data, adds lamp listings and builds a server on it, so counts such as 31 and 30 follow from
 * what it adds. type and submit are shared with other tests and expect the main screen to be
 * showing. assertFirstResultShown and shown inspect the laid-out views directly.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import com.belnono.data.objects.AutoCompleteSuggestion;
import com.dralavik.belnono.app.R;

import app.autocomplete.SearchHistory;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class SearchJobTest {

    /** The seed's server with 30 more desk lamps (furniture), priced out of the order they were posted in, and a lamp repair service. */
    static AppDriver withLamps() throws Exception {
        // Reads the seed file from the working directory and extends its listings array before the
        // store is built.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
        JsonArray listings = seed.getAsJsonArray("listings");
        // Runs 31 times, i from 0 to 30: i = 0 is the repair service in category 401, and the
        // other 30 are desk lamps in category 502, with ids 2000 to 2030.
        for (int i = 0; i <= 30; i++) {
            JsonObject l = new JsonObject();
            l.addProperty("id", 2000 + i);
            l.addProperty("memberId", 1);
            l.addProperty("categoryId", i == 0 ? 401 : 502);
            l.addProperty("title", i == 0 ? "Lamp repair at home" : "Desk lamp no. " + i);
            // Prices step by 37 modulo 100, out of id order: no. 19 gives 10 + 703 % 100 = 13, no.
            // 27 gives 10 + 999 % 100 = 109, and the repair service gives 10.
            l.addProperty("price", 10 + (i * 37) % 100);
            l.addProperty("cityId", 1);
            listings.add(l);
        }
        // The store is built from the edited seed, passed as JSON text.
        return new AppDriver(new StubServer(new Store(seed.toString())));
    }

    /** Taps the search bar of the main screen, types the words and waits for the suggestions. */
    static void type(AppDriver app, String words) throws Exception {
        // The main screen's search bar opens the search screen, whose field is found by the search
        // title string.
        app.activity.findViewById(R.id.keywordsView).performClick();
        app.follow();
        app.type(app.activity.getString(R.string.navigation_title_search), words);
        app.settle();
    }

    /**
     * Sends the keyboard's search action to the field, as the search key would, then follows to
     * the results.
     */
    static void submit(AppDriver app) throws Exception {
        ((TextView) app.activity.findViewById(R.id.keywordsField)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.follow();
    }

    /**
     * The 31 lamp-matching listings, sorted by price, fill more than one page, so the dearest
     * appears only after scrolling.
     */
    @Test
    public void keywordSearchSortedByLowestPricePagesOnScroll() throws Exception {
        try (AppDriver app = HomeJobTest.startAndSkipLogin(withLamps())) {
            type(app, "lamp");
            assertTrue(app.texts().toString(), app.texts().contains("Buy & sell > Furniture"));
            submit(app);
            assertTrue(app.texts().toString(), app.texts().contains("31 results"));

            // The sort starts at Closest first; tapping it opens the choices, from which Lowest
            // price is picked and applied.
            app.click("Filters");
            app.follow();
            app.click("Closest first");
            app.follow();
            app.click("Lowest price");
            app.follow();
            app.click("Apply");
            app.follow();
            List<String> texts = app.texts();
            assertTrue(texts.toString(), texts.indexOf("Lamp repair at home") >= 0 && texts.indexOf("Lamp repair at home") < texts.indexOf("Desk lamp no. 19")); // $10, $13
            assertFalse(texts.contains("Desk lamp no. 27")); // the dearest, $109, on page 2

            RecyclerView list = app.activity.findViewById(R.id.results_recycler_list);
            // Scrolls to the adapter's last row twice and reads the count afresh each time, so the
            // second scroll reaches rows that the first one's page load added.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.settle();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.settle();
            assertTrue(app.texts().toString(), app.texts().contains("Desk lamp no. 27"));

            // the grid shows the results, two a row
            app.activity.findViewById(R.id.toggleGridViewButton).performClick();
            app.settle();
            // Two spans confirm the grid layout, and both of the cheapest titles still show.
            assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("Lamp repair at home", "Desk lamp no. 19")));
        }
    }

    /** The next page asked for while offline: the results already shown stay. */
    @Test
    public void theNextPageAskedForOfflineKeepsTheResultsShown() throws Exception {
        try (AppDriver app = HomeJobTest.startAndSkipLogin(withLamps())) {
            type(app, "lamp");
            submit(app);
            assertTrue(app.texts().toString(), app.texts().contains("31 results"));
            // Going offline before the scroll makes the next page request fail; the count read
            // just before must not change.
            app.goOffline();
            RecyclerView list = app.activity.findViewById(R.id.results_recycler_list);
            int shown = list.getAdapter().getItemCount();
            list.scrollToPosition(shown - 1);
            app.settle();
            assertEquals(shown, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void aCategorySuggestionNarrowsTheSearchAResultsDetailsSwipeAndNoMatchIsShownAsSuch() throws Exception {
        try (AppDriver app = HomeJobTest.startAndSkipLogin(withLamps())) {
            type(app, "lamp");
            app.click("Buy & sell > Furniture");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("30 results"));
            assertFirstResultShown(app);
            // Keeps only the desk lamp titles from the results' texts, dropping counters, other
            // labels and the repair service.
            List<String> titles = new java.util.ArrayList<>(app.textsIn(R.id.results_recycler_list));
            titles.removeIf(t -> !t.startsWith("Desk lamp"));

            // a result opens its detail; a swipe shows another result's
            app.click(titles.get(0));
            app.follow();
            androidx.viewpager.widget.ViewPager pager = app.activity.findViewById(R.id.ad_detail_view_pager);
            assertEquals(titles.get(0), shown(pager));
            // Moves the pager one page; the check wants any other desk lamp, not a particular one.
            pager.setCurrentItem(1, true);
            app.settle();
            assertTrue(shown(pager), shown(pager).startsWith("Desk lamp") && !shown(pager).equals(titles.get(0)));
            // Finishing the detail returns to the results, where the summary's clear button
            // applies.
            app.activity.finish();
            app.follow();
            app.click("Clear");  // the summary's: the search loses its category
            assertTrue(app.texts().toString(), app.texts().contains("31 results"));
            app.activity.finish();
            app.follow();

            // A word that no listing contains, to reach the empty-result message.
            type(app, "zebra");
            submit(app);
            assertTrue(app.texts().toString(), app.texts().contains("No results for zebra"));
        }
    }

    /** The first result lies in the list's visible part, below the summary laid over the list's top. */
    static void assertFirstResultShown(AppDriver app) {
        RecyclerView list = app.activity.findViewById(R.id.results_recycler_list);
        android.view.View summary = app.activity.findViewById(R.id.results_counter);
        // Window locations: index 1 holds the y coordinate of each view's top.
        int[] row = new int[2], over = new int[2], bounds = new int[2];
        list.getLayoutManager().findViewByPosition(0).getLocationInWindow(row);
        summary.getLocationInWindow(over);
        list.getLocationInWindow(bounds);
        // The row's top must be at or below the summary's bottom edge and above the list's bottom
        // edge; the message reports all three values.
        assertTrue(row[1] + " under " + (over[1] + summary.getHeight()) + " within " + (bounds[1] + list.getHeight()),
                row[1] >= over[1] + summary.getHeight() && row[1] < bounds[1] + list.getHeight());
    }

    /** The lamp's title on the detail page that the pager shows. */
    static String shown(androidx.viewpager.widget.ViewPager pager) {
        List<String> texts = new java.util.ArrayList<>();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        // Starts at the root view of the pager's primary fragment, the page that is on screen.
        views.add(((searchpager.ListingDetailPagerAdapter) pager.getAdapter()).getPrimaryItem().requireView());
        // Walks the view tree breadth first and returns the first text view starting with Desk
        // lamp; an empty string comes back if none does.
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("Desk lamp")) return ((TextView) v).getText().toString();
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        return "";
    }

    @Test
    public void historyKeepsTheLatestSearchFirstAndAtMostAHundred() {
        // Uses the application's history instance directly, with no screen involved.
        SearchHistory history = SearchHistory.getInstance(RuntimeEnvironment.getApplication());
        history.getSuggestions();
        // Adds 101 distinct words, 0 to 100, one more than the limit, then adds word 50 again.
        for (int i = 0; i <= 100; i++) {
            history.addSuggestion("word " + i, null, null, null, null);
        }
        history.addSuggestion("word 50", null, null, null, null);
        List<AutoCompleteSuggestion> kept = history.getSuggestions();
        // With 100 kept, word 50 first and word 100 next, the re-added word was moved to the front
        // rather than kept twice, and only the earliest word fell off the end.
        assertEquals(100, kept.size());
        assertEquals("word 50", kept.get(0).getSuggestion());
        assertEquals("word 100", kept.get(1).getSuggestion());
        assertEquals("word 1", kept.get(99).getSuggestion()); // "word 0" dropped
    }
}

/*
 * Robolectric tests of the shared SearchHistory instance. They cover what addSuggestion stores,
 * that blanks are dropped and case-only duplicates merged, the cap of 100 entries, and removal.
 * Where it matters, each test also checks the recent_search_history file. setUp loads and then
 * empties the instance because the same object serves every test.
 */
package app.autocomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnono.data.objects.AutoCompleteSuggestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private Context context;
    private SearchHistory history;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        history = SearchHistory.getInstance(context);
        // the instance outlives a test: load, then empty it
        history.getSuggestions();
        history.clearSuggestions();
    }

    /**
     * Reads the history file from app-private storage line by line. The tests expect one entry per
     * line, newest first.
     */
    private List<String> fileLines() throws Exception {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput("recent_search_history")))) {
            String line;
            while ((line = reader.readLine()) != null) lines.add(line);
        }
        return lines;
    }

    @Test
    public void storesLabelsWithoutTheirCountSuffixAndEmptyValuesAsNull() {
        // The labels lose their bracketed counts, so "Sports (1 234)" becomes Sports and "Cycling
        // (56)" becomes Cycling. The empty string argument comes back as a null category id.
        history.addSuggestion("bike", "10", "Sports (1 234)", "", "Cycling (56)");

        AutoCompleteSuggestion stored = history.getSuggestions().get(0);
        assertEquals("bike", stored.getSuggestion());
        assertEquals("Sports", stored.getGroupLabel());
        assertEquals("Cycling", stored.getCategoryLabel());
        assertNull(stored.getCategoryId());
    }

    @Test
    public void blankKeywordsAreNotRecorded() {
        history.addSuggestion("  ", "10", "Sports", null, null);
        assertTrue(history.getSuggestions().isEmpty());
    }

    @Test
    public void aRepeatedSearchMovesToTheFrontOnce() throws Exception {
        history.addSuggestion("sofa", null, null, null, null);
        history.addSuggestion("lamp", null, null, null, null);
        // SOFA differs from sofa only in case, so it replaces the old entry instead of adding a
        // third one, moves to the front and keeps its own spelling.
        history.addSuggestion("SOFA", null, null, null, null);

        List<AutoCompleteSuggestion> suggestions = history.getSuggestions();
        assertEquals(2, suggestions.size());
        assertEquals("SOFA", suggestions.get(0).getSuggestion());
        assertEquals("lamp", suggestions.get(1).getSuggestion());
        // newest first, one JSON object a line
        List<String> lines = fileLines();
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).contains("SOFA"));
    }

    @Test
    public void keepsTheHundredNewestSearches() throws Exception {
        // 105 adds against a cap of 100 drop the five oldest, item 0 to item 4. That leaves item
        // 104 first and item 5 last, both in the list and in the file.
        for (int i = 0; i < 105; i++) {
            history.addSuggestion("item " + i, null, null, null, null);
        }

        List<AutoCompleteSuggestion> suggestions = history.getSuggestions();
        assertEquals(100, suggestions.size());
        assertEquals("item 104", suggestions.get(0).getSuggestion());
        assertEquals("item 5", suggestions.get(99).getSuggestion());
        assertEquals(100, fileLines().size());
    }

    @Test
    public void removesOnlyTheInstanceTakenFromTheList() throws Exception {
        history.addSuggestion("desk", null, null, null, null);
        history.addSuggestion("chair", null, null, null, null);

        // A suggestion object built here removes nothing, even with the same keyword. Only an
        // object taken from getSuggestions is removed.
        history.removeSuggestion(new AutoCompleteSuggestion(null, null, null, null, "desk"));
        assertEquals(2, history.getSuggestions().size());

        // Index 1 is desk, the older of the two entries, so chair remains as the only line in the
        // file.
        history.removeSuggestion(history.getSuggestions().get(1));
        assertEquals(1, history.getSuggestions().size());
        assertEquals(1, fileLines().size());
    }
}

/*
 * Binds AutoCompleteAdapter rows through its own onCreateViewHolder and onBindViewHolder over a
 * list of a history header, two history suggestions, a suggestions header and one plain
 * suggestion. The tests show that the history header's clear button removes the whole history
 * block from the list the adapter was given and notifies the cleared listener, that removing the
 * last history row also drops its header, and that suggestion rows bold the search term and label
 * their category path.
 */
package ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.holders.SearchSuggestionHeaderHolder;
import app.ui.holders.SearchSuggestionHolder;

import com.belnono.data.objects.AutoCompleteSuggestion;
import com.belnono.data.objects.AutoCompleteSuggestionHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoCompleteAdapterTest {

    private Context context;
    private AutoCompleteAdapter adapter;
    /**
     * The same list instance is passed to setSuggestions and compared afterwards, so the asserts
     * show the adapter edits the caller's list in place.
     */
    private List<AutoCompleteSuggestion> list;
    private final AutoCompleteSuggestionHeader historyHeader =
            new AutoCompleteSuggestionHeader("Recent", AutoCompleteSuggestionHeader.HeaderType.HISTORY);
    private final AutoCompleteSuggestionHeader suggestionsHeader =
            new AutoCompleteSuggestionHeader("Suggestions", AutoCompleteSuggestionHeader.HeaderType.SUGGESTIONS);
    /**
     * Counts history-cleared callbacks; removing history rows one at a time also counts, once per
     * removal, as the second test shows.
     */
    private int clearedCalls;

    private static AutoCompleteSuggestion suggestion(String text, boolean fromHistory) {
        // Only the text is given; the null category fields make buildSuggestionLabel fall back, as
        // the last assert shows.
        AutoCompleteSuggestion suggestion = new AutoCompleteSuggestion(null, null, null, null, text);
        suggestion.setFromRecentHistory(fromHistory);
        return suggestion;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        adapter = new AutoCompleteAdapter();
        list = new ArrayList<>(Arrays.asList(historyHeader, suggestion("sofa", true), suggestion("lamp", true),
                suggestionsHeader, suggestion("sofa bed", false)));
        adapter.setSuggestions(list);
        adapter.setHistoryClearedListener(() -> clearedCalls++);
    }

    private RecyclerView.ViewHolder bind(int position) {
        // A new holder on each call, created for the view type of that position, so the casts in
        // the tests pick a header or row holder by where the row sits.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void clearingTheHistoryRemovesItsRowsAndHeader() {
        SearchSuggestionHeaderHolder header = (SearchSuggestionHeaderHolder) bind(0);
        assertEquals("Recent", header.getHeaderText().getText().toString());
        assertEquals(View.VISIBLE, header.getClearButton().getVisibility());

        header.getClearButton().performClick();

        // Both history rows and their header are gone; the comparison builds a new sofa bed
        // suggestion, so it passes only if suggestions compare by content.
        assertEquals(Arrays.asList(suggestionsHeader, suggestion("sofa bed", false)), list);
        assertEquals(1, clearedCalls);
        // the suggestions header offers no clear button
        assertEquals(View.GONE, ((SearchSuggestionHeaderHolder) bind(0)).getClearButton().getVisibility());
    }

    @Test
    public void theHistoryHeaderGoesWithTheLastHistoryRow() {
        ((SearchSuggestionHolder) bind(1)).getRemoveButton().performClick();
        // After the first removal lamp moves up to position 1 and one history row remains, so the
        // header stays.
        assertTrue(list.contains(historyHeader));

        ((SearchSuggestionHolder) bind(1)).getRemoveButton().performClick();
        // Removing lamp, the last history row, takes the history header with it.
        assertEquals(Arrays.asList(suggestionsHeader, suggestion("sofa bed", false)), list);
        assertEquals(2, clearedCalls);
    }

    @Test
    public void rowsShowTheTermInBoldAndTheirCategoryPath() {
        adapter.setSearchTerm("sofa");
        // Position 4 is sofa bed, not from history, so it shows no remove button.
        SearchSuggestionHolder row = (SearchSuggestionHolder) bind(4);
        assertEquals(View.GONE, row.getRemoveButton().getVisibility());
        Spanned text = (Spanned) row.getText().getText();
        assertEquals("sofa bed", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        // One bold span over the matched term: sofa covers characters 0 to 4 of sofa bed.
        assertEquals(4, text.getSpanEnd(bold[0]));

        // Category names are joined with " > "; with no categories the label falls back to All
        // categories.
        assertEquals("Home > Sofas", adapter.buildSuggestionLabel(context,
                new AutoCompleteSuggestion("1", "Home", "2", "Sofas", "sofa")).toString());
        assertEquals("All categories", adapter.buildSuggestionLabel(context,
                new AutoCompleteSuggestion(null, null, null, null, "sofa")).toString());
    }
}

/*
 * Robolectric tests of bold highlighting in SuggestionHighlighter.highlight and
 * ViewTextUtils.highlightMatches, each checked by counting the StyleSpans in the result.
 */
package app.spans;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import views.ViewTextUtils;

@RunWith(RobolectricTestRunner.class)
public class SuggestionHighlighterTest {

    @Test
    public void theFirstKeywordFoundIsBoldedIgnoringCase() {
        // st-jean does not occur, so saint-jean is bolded from 0 to 10, its ten characters. The
        // single span shows that no other text is bolded.
        SpannableStringBuilder text = SuggestionHighlighter.highlight("Saint-Jean-sur-Richelieu", Arrays.asList("st-jean", "saint-jean"));
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(10, text.getSpanEnd(spans[0]));
    }

    @Test
    public void everyOccurrenceOfTheSearchedWordIsBoldedInSelectionLabels() {
        // GAS matches both Gas and gas, which gives two spans, and the blank term is skipped.
        SpannableStringBuilder label = (SpannableStringBuilder) ViewTextUtils.highlightMatches("Gas or gas-electric", Arrays.asList("GAS", " "));
        assertEquals(2, label.getSpans(0, label.length(), StyleSpan.class).length);
    }
}

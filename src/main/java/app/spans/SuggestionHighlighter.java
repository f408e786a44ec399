package app.spans;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import java.util.List;

import views.ViewTextUtils;

/**
 * Bolds, in a suggestion, the part that matches what the member typed: the first of the keywords
 * (the typed text and its spelling variants) found in it, ignoring case. A suggestion that holds
 * none of them is left plain.
 */
public final class SuggestionHighlighter {
    private SuggestionHighlighter() {
    }

    public static SpannableStringBuilder highlight(String suggestion, List<String> keywords) {
        SpannableStringBuilder text = new SpannableStringBuilder(suggestion);
        for (String keyword : keywords) {
            if (keyword == null || keyword.trim().isEmpty()) {
                continue;
            }
            int start = ViewTextUtils.indexOfIgnoreCase(suggestion, keyword.trim(), 0);
            if (start >= 0) {
                text.setSpan(new StyleSpan(Typeface.BOLD), start, start + keyword.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
        }
        return text;
    }
}

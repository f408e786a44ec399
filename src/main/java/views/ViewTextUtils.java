package views;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;

import java.util.List;
import java.util.Locale;

/**
 * Small view and text helpers of the selection lists: a visibility from a condition, and a label
 * with every occurrence of the searched words in bold.
 */
public final class ViewTextUtils {
    private ViewTextUtils() {
    }

    /** VISIBLE when visible, else GONE. */
    public static int visibleOrGone(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /** text with each occurrence of each non-blank term in bold, ignoring case. */
    public static CharSequence highlightMatches(String text, List<String> terms) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        String lower = builder.toString().toLowerCase(Locale.ROOT);
        for (String term : terms) {
            if (term == null || term.trim().isEmpty()) {
                continue;
            }
            String needle = term.trim().toLowerCase(Locale.ROOT);
            for (int start = lower.indexOf(needle); start >= 0; start = lower.indexOf(needle, start + needle.length())) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + needle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}

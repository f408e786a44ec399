package views;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;

import java.util.List;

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
        String plain = builder.toString();
        for (String term : terms) {
            if (term == null || term.trim().isEmpty()) {
                continue;
            }
            String needle = term.trim();
            for (int start = indexOfIgnoreCase(plain, needle, 0); start >= 0; start = indexOfIgnoreCase(plain, needle, start + needle.length())) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + needle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /** The first index, from from on, where word stands in text ignoring case, or -1. */
    public static int indexOfIgnoreCase(String text, String word, int from) {
        for (int i = from; i + word.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, word, 0, word.length())) {
                return i;
            }
        }
        return -1;
    }
}

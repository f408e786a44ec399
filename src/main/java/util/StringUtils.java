package util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers for building API query strings, log values and two-part messages.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** UTF-8 form encoding of a query value; null stays null, so the builder leaves it out. */
    public static String urlEncode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** At most maxLength characters; null stays null. */
    public static String truncate(String value, int maxLength) {
        return value == null || value.length() <= maxLength ? value : value.substring(0, maxLength);
    }

    /** The title in bold, then the text (which may hold HTML) on the next line. */
    public static Spanned formatTitleSubtitle(String title, String text) {
        String html = "<b>" + TextUtils.htmlEncode(title == null ? "" : title) + "</b>";
        if (text != null && !text.isEmpty()) {
            html += "<br>" + text;
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}

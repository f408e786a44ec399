package util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers for building API query strings and log values.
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
}

package web;

import android.text.TextUtils;

/**
 * Makes a link typed by a member (a seller's web site, for example) openable: one without a
 * scheme is taken as an http address.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String ensureScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String trimmed = url.trim();
        if (trimmed.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }
}

/*
 * Turns a string into a Uri: content and file URIs are parsed, and anything else is treated as a
 * file path.
 */
package app.support;

import android.net.Uri;

import java.io.File;

public class UriUtils {
    public static Uri parseUri(String uri)
    {
        if(uri.startsWith("content://") || uri.contains("file://"))
            return Uri.parse(uri);
        else
            return Uri.fromFile(new File(uri));
    }
}

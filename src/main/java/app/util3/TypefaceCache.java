/*
 * Keeps one loaded Typeface per asset path in a static table shared by all callers, and creates
 * each one from the app's assets the first time it is requested.
 */
package app.util3;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * This class can be used to load a typeface by asset file path into a cache.
 */
public class TypefaceCache {

    // We use a hashtable represent a cache of type faces so we load them only once.
    private static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();


    /**
     * This method is used to load a typeface from the assets or from the cache.
     * @param path The path to the asset
     * @param context The caller context
     * @return The typeface or null.
     */
    public static Typeface loadTypeface(final String path, Context context) {
        Typeface tf = cache.get(path);

        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception ex) {
                // A failed load returns null and caches nothing, so the same bad path is tried
                // again on every call.
                return null;
            }

            cache.put(path, tf);
        }
        return tf;
    }
}

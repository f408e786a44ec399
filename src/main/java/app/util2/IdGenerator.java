package app.util2;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import app.logging.Logger;

public class IdGenerator {

    /**
     * Static map from hash to key; lives for the process and is never cleared.
     */
    private static SparseArray<String> generatedIds = new SparseArray<String>();

    /**
     * Verifies if the provided key has already been used or not
     * @param hash
     * @param key
     */
    private static void verifyUnique(int hash, String key) {
        if (null != generatedIds.get(hash)) {
            String actualKey = generatedIds.get(hash);
            // Re-requesting the same key is allowed and returns the same id.
            if (actualKey.equals(key)) {
                return;
            }
            String msg = String.format("Id for {%s} already generated with {%s}", key, actualKey);
            // A collision is only recorded; the new key still takes the id, replacing the old
            // entry.
            Logger.recordException(new IllegalArgumentException(msg));
        }
    }

    /**
     * Generate a hash of the key
     * @param key
     */
    private static int hashOf(String key) {
        // Integer.MIN_VALUE stays negative under abs, so such a key yields a negative id.
        return Math.abs(key.hashCode());
    }

    /**
     * Generate an identifier
     */
    public static int generateId() {
        return generateIdForKey(null);
    }

    /**
     * Generate an identifier for the key
     * @param key
     */
    public static int generateIdForKey(String key) {
        if (TextUtils.isEmpty(key)) {
            // Null or empty keys get a fresh platform view id instead of a hash.
            return View.generateViewId();
        }

        int hash = hashOf(key);

        verifyUnique(hash, key);

        generatedIds.put(hash, key);

        return hash;
    }
}

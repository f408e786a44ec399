package keys;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ids of the listings the member viewed on this device, newest first. The listing detail registers
 * each id it shows; the home page sends them with its widget requests (recently_viewed_listing_ids)
 * so the server can fill the "recently viewed" widget.
 */
public final class ConfigKeyProvider {
    private static final String PREFS = "RecentlyViewedListings";
    private static final String KEY_IDS = "ids";
    /** Oldest ids are dropped beyond this count. */
    static final int MAX_KEYS = 20;

    private ConfigKeyProvider() {
    }

    public static List<String> getKeys(Context context) {
        String stored = prefs(context).getString(KEY_IDS, "");
        if (TextUtils.isEmpty(stored)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(stored.split(",")));
    }

    /**
     * Puts the id first; an id viewed again moves to the front instead of being repeated.
     */
    public static void register(Context context, String listingId) {
        if (TextUtils.isEmpty(listingId)) {
            return;
        }
        List<String> keys = getKeys(context);
        keys.remove(listingId);
        keys.add(0, listingId);
        while (keys.size() > MAX_KEYS) {
            keys.remove(keys.size() - 1);
        }
        prefs(context).edit().putString(KEY_IDS, TextUtils.join(",", keys)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

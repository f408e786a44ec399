/*
 * Thin typed wrappers over SharedPreferences. Every call gets its store through getPreferences,
 * where a null name means the app's default preferences and any other name means a private named
 * file; the overloads without a name pass null. Reads check containsKey first and return the
 * caller's default when the key is absent. Each write opens an editor, commits one value
 * synchronously and returns commit's success flag.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class PrefsUtils {

    public static boolean containsKey(Context context, String key) {
        // Passing null selects the default preferences in getPreferences.
        return containsKey(context, null, key);
    }

    public static boolean containsKey(Context context, String prefsName, String key) {
        SharedPreferences preferences = getPreferences(context, prefsName);
        return preferences.contains(key);
    }

    public static <T> T getObject(Context context, String prefsName, String key, Class<T> cls, T defaultValue) {
        // An absent key and a stored empty string both return defaultValue without calling Gson.
        String value = containsKey(context, prefsName, key) ? getPreferences(context, prefsName).getString(key, null) : null;

        if (value == null || value.isEmpty()) {
            return defaultValue;
        }

        T rVal = defaultValue;

        try {
            Gson gson = new Gson();
            // If Gson cannot parse the string into cls, the catch swallows the error and rVal
            // stays at defaultValue.
            rVal = gson.fromJson(value, cls);
        } catch (Exception ignored) { }

        return rVal;

    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defaultValue) {
        // The key is checked first, so a missing key returns defaultValue without a read; a
        // present key is read with the same default.
        return containsKey(context, prefsName, key) ? getPreferences(context, prefsName).getBoolean(key, defaultValue) : defaultValue;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, null, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getInt(context, null, key, defaultValue);
    }

    public static int getInt(Context context, String prefsName, String key, int defaultValue) {
        return containsKey(context, prefsName, key) ? getPreferences(context, prefsName).getInt(key, defaultValue) : defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getLong(context, null, key, defaultValue);
    }

    public static long getLong(Context context, String prefsName, String key, long defaultValue) {
        return containsKey(context, prefsName, key) ? getPreferences(context, prefsName).getLong(key, defaultValue) : defaultValue;
    }


    public static SharedPreferences getPreferences(Context context, String prefsName) {
        // MODE_PRIVATE keeps a named file readable only by this app.
        return prefsName == null
                ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }


    public static String getString(Context context, String key, String defaultValue) {
        return getString(context, null, key, defaultValue);
    }

    public static String getString(Context context, String prefsName, String key, String defaultValue) {
        return containsKey(context, prefsName, key) ? getPreferences(context, prefsName).getString(key, defaultValue) : defaultValue;
    }

    public static <T> boolean putObject(Context context, String prefsName, String key, T value) {
        SharedPreferences.Editor editor = getPreferences(context, prefsName).edit();
        // The object is stored as the string returned by Gson's toJson, and getObject later passes that
        // string to Gson's fromJson with the requested class.
        editor.putString(key, new Gson().toJson(value));
        // commit writes synchronously on the calling thread and returns false if the write failed.
        return editor.commit();
    }

    public static boolean putBoolean(Context context, String prefsName, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context, prefsName).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return putBoolean(context, null, key, value);
    }

    public static boolean putInt(Context context, String key, int value) {
        return putInt(context, null, key, value);
    }

    public static boolean putInt(Context context, String prefsName, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context, prefsName).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putLong(Context context, String key, long value) {
        return putLong(context, null, key, value);
    }

    public static boolean putLong(Context context, String prefsName, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context, prefsName).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean putString(Context context, String key, String value) {
        return putString(context, null, key, value);
    }

    public static boolean putString(Context context, String prefsName, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context, prefsName).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static void remove(Context context, String key) {
        remove(context, null, key);
    }

    public static void remove(Context context, String prefsName, String key) {
        removeValue(context, prefsName, key);
    }

    private static void removeValue(Context context, String prefsName, String key) {
        SharedPreferences.Editor editor = getPreferences(context, prefsName).edit();
        editor.remove(key);
        // The commit result is dropped, so remove() does not tell callers whether the removal was
        // written.
        editor.commit();
    }

    public static String getAndRemoveString(Context context, String prefsName, String key) {
        // The value is read before it is removed; a missing key gives null, and the removal runs
        // either way.
        String value = getString(context, prefsName, key, null);
        removeValue(context, prefsName, key);
        return value;
    }
}

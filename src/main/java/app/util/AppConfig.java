package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import http.RequestBuilder;

/**
 * The app's settings and the per-install UI state the screens share.
 *
 * Settings come from the asset {@value #PROPERTIES_ASSET} (apiUrl, webviewUrl, placesApiKey,
 * environment PROD/DEV/..., wafToken, clientId, adMobTestAdUnitId), read once by
 * loadProperties from Application. API URLs are built by createRequest:
 * {apiUrl}{version}/{path}?{parameters}, with the stored member's session added as session_id.
 */
public class AppConfig {

    public static final String PROPERTIES_ASSET = "app.properties";
    public static final String DEFAULT_VERSION = "v2.0";

    // Where Member keeps the logged-in member (JSON with its sessionId)
    private static final String MEMBER_PREFS = "BelnoNoSharedPreferences";
    private static final String MEMBER_KEY = "Member";

    private static final String PREFS = "AppConfig";
    private static final String KEY_OPEN_COUNT = "openCount";
    private static final String KEY_OPTED_OUT = "ratingOptedOut";
    private static final String KEY_INTERSTITIAL_VIEWABLE = "interstitialViewable";
    private static final String KEY_INTERSTITIAL_SHOWN_DAY = "interstitialShownDay";
    private static final String KEY_HOME_TUTORIAL_SHOWN = "homePageTutorialShown";
    private static final String KEY_SEARCH_TUTORIAL_SHOWN = "searchTutorialShown";
    private static final String KEY_NOTIFICATION_CENTER_TUTORIAL_SHOWN = "notificationCenterTutorialShown";
    /** The rating prompt is offered on this app open, unless the member opted out. */
    static final int RATING_PROMPT_OPEN_COUNT = 5;

    public static String apiUrl;
    public static String webviewUrl;
    public static String placesApiKey;
    public static String environment = "DEV";
    /** Facebook read permissions asked for at login. */
    public static final List<String> emailFields = Arrays.asList("public_profile", "email");

    private static String wafToken;
    private static String clientId;
    private static String adMobTestAdUnitId;
    private static Context context;
    private static boolean dataLoaded;
    private static boolean newMemberDialogConsumed;

    public static void loadProperties(Context ctx) {
        context = ctx.getApplicationContext();
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(PROPERTIES_ASSET)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("missing asset " + PROPERTIES_ASSET, e);
        }
        apiUrl = properties.getProperty("apiUrl");
        webviewUrl = properties.getProperty("webviewUrl", apiUrl);
        placesApiKey = properties.getProperty("placesApiKey", "");
        environment = properties.getProperty("environment", environment);
        wafToken = properties.getProperty("wafToken", "");
        clientId = properties.getProperty("clientId", "");
        String testUnit = properties.getProperty("adMobTestAdUnitId", "");
        adMobTestAdUnitId = testUnit.isEmpty() ? null : testUnit;
    }

    public static RequestBuilder createRequest(String path) {
        return createRequest(path, DEFAULT_VERSION);
    }

    public static RequestBuilder createRequest(String path, String version) {
        RequestBuilder builder = new RequestBuilder(apiUrl + version + "/" + path);
        return builder.addParameter("session_id", getSessionId());
    }

    /** The session of the member stored by Member.setMember, or null when nobody is logged in. */
    private static String getSessionId() {
        if (context == null) {
            return null;
        }
        String memberJson = context.getSharedPreferences(MEMBER_PREFS, Context.MODE_PRIVATE)
                .getString(MEMBER_KEY, null);
        if (memberJson == null) {
            return null;
        }
        JsonElement member = JsonParser.parseString(memberJson);
        JsonElement sessionId = member.isJsonObject() ? ((JsonObject) member).get("sessionId") : null;
        return sessionId == null || sessionId.isJsonNull() ? null : sessionId.getAsString();
    }

    public static boolean isProduction() {
        return "PROD".equals(environment);
    }

    public static boolean isNotProduction() {
        return !isProduction();
    }

    public static String getWafToken() {
        return wafToken;
    }

    /** The push (FCM) sender id. */
    public static String getClientId() {
        return clientId;
    }

    /** A test ad unit for non-production builds, or null when none is set. */
    public static String getAdMobTestAdUnitId() {
        return adMobTestAdUnitId;
    }

    /**
     * A new session starts (login, logout, expired session, a listing published): the account's
     * data is to be loaded again and a temporary member sees the new-member dialog again.
     */
    public static void beginSession() {
        dataLoaded = false;
        newMemberDialogConsumed = false;
    }

    public static void setDataLoaded(boolean loaded) {
        dataLoaded = loaded;
    }

    /**
     * True the first time a temporary member is handled in a session (the info dialog), false
     * after that (the resend dialog).
     */
    public static boolean consumeNewMemberDialog(Context ctx, Object member) {
        boolean first = !newMemberDialogConsumed;
        newMemberDialogConsumed = true;
        return first;
    }

    public static void incrementOpenCount(Context ctx) {
        SharedPreferences prefs = prefs(ctx);
        prefs.edit().putInt(KEY_OPEN_COUNT, prefs.getInt(KEY_OPEN_COUNT, 0) + 1).apply();
    }

    public static boolean shouldShowRatingPrompt(Context ctx) {
        SharedPreferences prefs = prefs(ctx);
        return !prefs.getBoolean(KEY_OPTED_OUT, false)
                && prefs.getInt(KEY_OPEN_COUNT, 0) == RATING_PROMPT_OPEN_COUNT;
    }

    public static void setOptedOut(boolean optedOut) {
        prefs(null).edit().putBoolean(KEY_OPTED_OUT, optedOut).apply();
    }

    public static void setInterstitialViewable(Context ctx, boolean viewable) {
        prefs(ctx).edit().putBoolean(KEY_INTERSTITIAL_VIEWABLE, viewable).apply();
    }

    /** An interstitial may show once a day, while interstitials are viewable. */
    public static boolean canShowInterstitial(Context ctx) {
        SharedPreferences prefs = prefs(ctx);
        return prefs.getBoolean(KEY_INTERSTITIAL_VIEWABLE, false)
                && prefs.getInt(KEY_INTERSTITIAL_SHOWN_DAY, -1) != today();
    }

    public static void setCanShowInterstitial(Context ctx, boolean canShow) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
        if (canShow) {
            editor.remove(KEY_INTERSTITIAL_SHOWN_DAY);
        } else {
            editor.putInt(KEY_INTERSTITIAL_SHOWN_DAY, today());
        }
        editor.apply();
    }

    // Tutorials: setShow...(true) records that it was shown; false shows it again.

    public static boolean shouldShowHomePageTutorial() {
        return !prefs(null).getBoolean(KEY_HOME_TUTORIAL_SHOWN, false);
    }

    public static void setShowHomePageTutorial(boolean shown) {
        prefs(null).edit().putBoolean(KEY_HOME_TUTORIAL_SHOWN, shown).apply();
    }

    public static boolean shouldShowSearchTutorial() {
        return !prefs(null).getBoolean(KEY_SEARCH_TUTORIAL_SHOWN, false);
    }

    public static void setShowSearchTutorial(boolean shown) {
        prefs(null).edit().putBoolean(KEY_SEARCH_TUTORIAL_SHOWN, shown).apply();
    }

    public static void setSearchTutorialCompleted(boolean completed) {
        setShowSearchTutorial(completed);
    }

    public static boolean shouldShowNotificationCenterTutorial() {
        return !prefs(null).getBoolean(KEY_NOTIFICATION_CENTER_TUTORIAL_SHOWN, false);
    }

    public static void setShowNotificationCenterTutorial(boolean shown) {
        prefs(null).edit().putBoolean(KEY_NOTIFICATION_CENTER_TUTORIAL_SHOWN, shown).apply();
    }

    private static SharedPreferences prefs(Context ctx) {
        Context c = ctx != null ? ctx.getApplicationContext() : context;
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int today() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
    }
}

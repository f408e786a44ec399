package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import app.util3.PrefsUtils;

/**
 * Device facts: dp conversions and screen class from the display, and the device states
 * (airplane mode, location, data saver, low memory) read through the application context that
 * the Application hands over at start ({@link #init(Context)}); before that those report false.
 */
public final class DeviceUtils {

    /** The smallest width, in dp, from which a screen counts as a tablet. */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private static Context appContext;

    private DeviceUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static Configuration configuration() {
        return Resources.getSystem().getConfiguration();
    }

    public static float dpToPxFloat(float dp) {
        return dp * metrics().density;
    }

    /** Pixels for dp, rounded to the nearest pixel. */
    public static int dpToPxInt(float dp) {
        return Math.round(dpToPxFloat(dp));
    }

    public static int dpToPx(float dp) {
        return dpToPxInt(dp);
    }

    public static boolean isTablet() {
        return configuration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    public static boolean isPhone() {
        return !isTablet();
    }

    public static boolean isPhoneXhdpi() {
        return isPhone() && metrics().densityDpi == DisplayMetrics.DENSITY_XHIGH;
    }

    public static boolean isLandscape() {
        return configuration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return !isLandscape();
    }

    public static boolean isAirplaneModeOn() {
        return appContext != null
                && Settings.Global.getInt(appContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** Whether the GPS or the network location provider is on. */
    public static boolean isLocationEnabled() {
        if (appContext == null) {
            return false;
        }
        LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Whether Data Saver restricts this app's background data. */
    public static boolean isDeviceRestricted() {
        if (appContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null
                && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /** Whether the light mode for low-memory devices is on (smaller images). */
    public static boolean isLowRamDevice() {
        if (appContext == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }

    /** The stored push token, or null. */
    public static String getGcmToken() {
        // Same preference as AppVersionUtils.getNotificationToken.
        return appContext == null ? null : PrefsUtils.getString(appContext, "NOTIFICATION_TOKEN", null);
    }
}

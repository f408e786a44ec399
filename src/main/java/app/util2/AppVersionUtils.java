/*
 * Reads the installed package's version from the package manager and uses it in two ways:
 * comparing a dotted store version with the current one, and tracking in preferences which app
 * version a saved notification token belongs to. getPackageInfo feeds both getVersionName and
 * getVersionNameWithCode, while the token helpers read and write two preference keys through
 * PrefsUtils. setNotificationTokenVersion stores the current name-with-code, so
 * isNotificationTokenVersionChanged reports true after any version change until it is called
 * again. Null contexts are tolerated: getters return null, setters do nothing and the change
 * checks report true.
 */
package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.logging.Logger;
import app.util3.PrefsUtils;

import com.belnono.features.shared.core.application.Application;

import java.util.Objects;

public class AppVersionUtils {
    /**
     * Get current version name
     */
    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo(Application.getAppContext());
        return (null != packageInfo) ? packageInfo.versionName : null;
    }

    /**
     * Appends the build number in parentheses, so versionName "2.4.1" with versionCode 57 gives
     * "2.4.1 (57)"; returns null when the package info can't be read.
     */
    public static String getVersionNameWithCode() {
        PackageInfo packageInfo = getPackageInfo(Application.getAppContext());
        if (null == packageInfo) return null;

        String buildVer = " (" + packageInfo.versionCode + ")";

        return packageInfo.versionName + buildVer;
    }

    /**
     * Get the saved notification token
     */
    public static String getNotificationToken(Context context) {
        if (context == null) {
            return null;
        }

        return PrefsUtils.getString(context, "NOTIFICATION_TOKEN", null);
    }

    /**
     * Get the app version for which the notification token was saved
     */
    public static String getNotificationTokenVersion(Context context) {
        if (context == null) {
            return null;
        }

        return PrefsUtils.getString(context, "NOTIFICATION_TOKEN_VERSION", null);
    }

    /**
     * Get package info
     */
    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }

        PackageInfo packageInfo = null;
        // A missing package is recorded through Logger and null is returned, which both version
        // getters check for.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.recordException(e);
        }
        return packageInfo;
    }

    /**
     * Parse the string into a representation of version number
     */
    private static Integer parseVersionCode(String version) {
        if (version == null) {
            return null;
        }

        // Weights the first three dot-separated parts as major*1000000 + minor*1000 + patch, so
        // "2.4.1" becomes 2004001 and "3" becomes 3000000; parts after the third are ignored.
        String[] versionParts = version.split("\\.");
        Integer versionCode = null;
        // Any non-numeric part throws, so the whole version yields null rather than a partial sum.
        try {
            versionCode = 0;
            versionCode += (Integer.parseInt(versionParts[0]) * 1000000);
            if (versionParts.length > 1) {
                versionCode += Integer.parseInt(versionParts[1]) * 1000;
            }
            if (versionParts.length > 2) {
                versionCode += Integer.parseInt(versionParts[2]);
            }
        } catch (Exception e) {
            // Unable to parse version - possible invalid format
            return null;
        }

        return versionCode;
    }

    /**
     * Indicates if the token has changed
     */
    public static boolean isNotificationTokenChanged(Context context, String notificationToken) {
        if (context == null) {
            return true;
        }

        String tokenInPrefs = getNotificationToken(context);
        // Objects.equals treats two nulls as equal, so a null token with nothing stored counts as
        // unchanged.
        return !Objects.equals(tokenInPrefs, notificationToken);
    }

    /**
     * Indicate whether the notification token version has changed
     */
    public static boolean isNotificationTokenVersionChanged(Context context) {
        if (context == null) {
            return true;
        }

        String tkVerInPrefs = getNotificationTokenVersion(context);
        // Compared as name plus build number, so a new build with the same version name still
        // counts as changed.
        String curVer = getVersionNameWithCode();
        return !Objects.equals(tkVerInPrefs, curVer);
    }

    /**
     * Indicates whether an update is available
     */
    public static boolean isUpdateAvailable(String appStoreVersion) {
        String currentVersion = getVersionName();
        Integer currentVersionCode = parseVersionCode(currentVersion);
        Integer storeVersionCode = parseVersionCode(appStoreVersion);

        // If either version fails to parse the result is false; e.g. current "2.4.1" (2004001)
        // against store "2.5" (2005000) gives true.
        return ((currentVersionCode != null) && (storeVersionCode != null) && (currentVersionCode < storeVersionCode));
    }

    /**
     * Open the store page to the current app
     */
    public static void openStoreListing(Activity activity) {
        final String appPkgName = activity.getApplicationInfo().packageName;
        // The market scheme opens the store app; when no activity handles it, the same listing is
        // opened as a web page, with the same request code.
        try {
            activity.startActivityForResult(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPkgName)),
                    10800);
        } catch (ActivityNotFoundException anfe) {
            activity.startActivityForResult(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPkgName)),
                    10800);
        }
    }

    /**
     * Assign the notification token
     */
    public static void setNotificationToken(Context context, String token) {
        if (context == null) {
            return;
        }

        PrefsUtils.putString(context, "NOTIFICATION_TOKEN", token);
    }

    /**
     * Save the current app version as the notification token version
     */
    public static void setNotificationTokenVersion(Context context) {
        if (context == null) {
            return;
        }

        PrefsUtils.putString(context, "NOTIFICATION_TOKEN_VERSION", getVersionNameWithCode());
    }
}

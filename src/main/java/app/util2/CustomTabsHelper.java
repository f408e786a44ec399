/*
 * Opens a URL in a Custom Tab, first choosing which installed browser package should host it.
 * findCustomTabsPackage lists the activities that can view a generic web URL, keeps those whose
 * package also offers the Custom Tabs service, and picks one by a fixed order of preference.
 * hasSpecializedHandler decides whether the system default viewer may be used as that choice.
 * openCustomTab pins the intent to the chosen package when one is found and otherwise lets the
 * system pick.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import shared.notify.ToastManager;

import web.UrlUtils;

public class CustomTabsHelper {
    private static String findCustomTabsPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        // The default handler of a plain web VIEW intent stands for the default browser; its
        // package stays null when resolveActivity returns null.
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (null != defaultViewHandlerInfo) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            // A package qualifies only if it resolves a service for the Custom Tabs action;
            // viewers without that service are dropped.
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        String preferredPackageName = null;
        if (!packagesSupportingCustomTabs.isEmpty()) {
            // A single candidate wins outright; with several, the default viewer is chosen only
            // when it is a candidate and no handler declares specific hosts and paths, then the
            // listed packages are tried in order, and if none match null is returned.
            if (1 == packagesSupportingCustomTabs.size()) {
                preferredPackageName = packagesSupportingCustomTabs.get(0);
            } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                    && !hasSpecializedHandler(context, activityIntent)
                    && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
                // If default browser supports custom tabs, use this as the browser.
                preferredPackageName = defaultViewHandlerPackageName;
            } else if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                // By default, prefer the stable version of Chrome
                preferredPackageName = "com.android.chrome";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                // Then try the beta version
                preferredPackageName = "com.chrome.beta";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                // Then try the dev version
                preferredPackageName = "com.chrome.dev";
            } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                // Then try the canary version
                preferredPackageName = "com.google.android.apps.chrome";
            }
        }

        return preferredPackageName;
    }

    private static boolean hasSpecializedHandler(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_RESOLVED_FILTER makes each ResolveInfo carry its matched IntentFilter, which the
            // loop below inspects.
            List<ResolveInfo> handlers = pm.queryIntentActivities(
                    intent,
                    PackageManager.GET_RESOLVED_FILTER);

            if (null == handlers || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (null == filter) continue;
                // A handler counts as specialized only when its filter names both data authorities
                // and data paths; the first such handler with activity info returns true.
                if (0 == filter.countDataAuthorities() || 0 == filter.countDataPaths()) continue;
                if (null == resolveInfo.activityInfo) continue;
                return true;
            }
        } catch (RuntimeException e) {
            // A RuntimeException from the package manager is logged and treated as having no
            // specialized handler.
            Logger.error("LOG", "Runtime exception while getting specialized handlers");
        }
        return false;
    }

    /**
     * Opens the URL in a Custom Tab, using the preferred browser package when one is found.
     *
     * @param context    The source context from where to open the Custom Tab.
     * @param urlToOpen  The URL string the web page to be opened on the Custom Tab.
     */
    public static void openCustomTab(final Context context,
                                     final String urlToOpen) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // A null package leaves the intent unpinned, so launchUrl lets the system choose the app.
        String packageName = findCustomTabsPackage(context);
        if (packageName != null) {
            customTabsIntent.intent.setPackage(packageName);
        }

        ToastManager.getInstance().notifyCallbacks();

        Uri formattedUri = Uri.parse(UrlUtils.ensureScheme(urlToOpen));

        customTabsIntent.launchUrl(context, formattedUri);
    }
}

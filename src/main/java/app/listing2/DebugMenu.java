/*
 * Builds a QA-only submenu for the toolbar and stores the debug overrides it sets in preferences
 * through PrefsUtils. Menu actions set flags (a fixed current date, geocoder fallback,
 * interstitial visibility), reset tutorial-seen flags, copy the notification token, or post a
 * local saved-search notification after fetching the member's saved searches. The public getters
 * getCurrentDate, isGeoCoderForceFallback and isInterstitialAlwaysVisible read those preferences
 * back only while AppConfig reports a non-production build, so stored overrides have no effect
 * otherwise. Each PrefsUtils access here is skipped when the application context is null.
 */
package app.listing2;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;

import app.config.SavedSearchService;
import app.config.SearchService;
import dates.DateFormats;
import app.favorites2.FavoritesPrefs;
import time.DateProvider;
import app.util.AppConfig;
import app.util2.AppVersionUtils;
import app.util3.PrefsUtils;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.data.responses.SearchResponse;
import com.belnono.features.shared.core.application.Application;
import com.belnono.features.shared.services.notifications.models.SavedSearchNotification;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import shared.notify.ToastManager;

public class DebugMenu {

    private static final Random random = new Random();

    /**
     * Opens a date picker seeded with DateProvider's current year, month and day. When the user
     * confirms, the chosen day at local midnight becomes the override date, and the tapped item's
     * title is rebuilt so it shows that date.
     */
    private static void showDatePicker(Context context, final MenuItem item) {
        final DatePickerDialog.OnDateSetListener listener = (view, year, month, dayOfMonth) -> {
            // DatePickerDialog reports months zero-based, the same convention GregorianCalendar
            // takes, so the month passes through unchanged.
            setCurrentDate(new GregorianCalendar(year, month, dayOfMonth).getTime());
            item.setTitle(getSetDateLabel());
        };
        final int currentYear = DateProvider.getYear(DateProvider.now());
        final int currentMonth = DateProvider.getMonth(DateProvider.now());
        final int currentDay = DateProvider.getDayOfMonth(DateProvider.now());

        final DatePickerDialog datePicker = new DatePickerDialog(context, listener, currentYear, currentMonth, currentDay);
        datePicker.show();
    }

    /**
     * Stores the override as epoch milliseconds under PREF_CURRENT_DATE. Passing null removes the
     * key, so getCurrentDate falls back to the real clock. Without an application context the call
     * is silently dropped.
     */
    public static void setCurrentDate(final Date date) {
        if (getApplicationContext() == null) {
            return;
        }

        if (date == null) {
            PrefsUtils.remove(getApplicationContext(), "PREF_CURRENT_DATE");
        } else {
            PrefsUtils.putLong(getApplicationContext(), "PREF_CURRENT_DATE", date.getTime());
        }
    }


    /**
     * Without an application context the write is dropped; isGeoCoderForceFallback reads this key
     * back.
     */
    private static void setGeoCoderForceFallback(boolean value) {
        if (getApplicationContext() == null) {
            return;
        }
        PrefsUtils.putBoolean(getApplicationContext(), "PREF_IS_GEO_CODER_FORCE_FALLBACK_ENABLED", value);
    }

    private static void setInterstitialAlwaysVisible(boolean value) {
        if (getApplicationContext() == null) {
            return;
        }
        PrefsUtils.putBoolean(getApplicationContext(), "PREF_IS_INTERSTITIAL_ALWAYS_VISIBLE", value);
    }

    /**
     * Formats getCurrentDate, so the label shows the override when one is stored and active, and
     * today's date otherwise.
     */
    private static String getSetDateLabel() {
        return "Set specific date - " + DateFormats.getDateFormat().format(getCurrentDate());
    }

    /**
     * Titles and checked states are computed once, when the menu is built. Only the date item
     * refreshes its own title after a change, so the toggle labels show the state from build time.
     */
    private static void addDebugMenu(final Context context, final ToolbarMenuBuilder menuBuilder) {
        menuBuilder.addItem(new ToolbarMenuBuilder.MenuItemSpec("[Show QA Menu]")
                .addSubItem(new ToolbarMenuBuilder.MenuItemSpec("Debug")
                        .addSubItem(new ToolbarMenuBuilder.MenuItemSpec("Use current date", item -> setCurrentDate(null)))
                        .addSubItem(new ToolbarMenuBuilder.MenuItemSpec(getSetDateLabel(), item -> showDatePicker(context, item)))
                        .addSubItem(new ToolbarMenuBuilder.MenuItemSpec(getGeoCoderFallbackLabel(), item -> {
                            // Flips the stored flag from its current value. The toast tells the
                            // user to restart before the change takes effect.
                            setGeoCoderForceFallback(!isGeoCoderForceFallback());
                            ToastManager.getInstance().postInfo("Restart application to apply changes...");
                        }).setChecked(isGeoCoderForceFallback()))
                        .addSubItem(new ToolbarMenuBuilder.MenuItemSpec(getInterstitialAlwaysVisibleLabel(), item -> {
                            setInterstitialAlwaysVisible(!isInterstitialAlwaysVisible());
                        }).setChecked(isInterstitialAlwaysVisible()))
                )
                .addSubItem(new ToolbarMenuBuilder.MenuItemSpec("Notifications")
                        .addSubItem(new ToolbarMenuBuilder.MenuItemSpec("[Notification] Copy FCM Token", item -> copyFcmToken(context)))
                        .addSubItem(new ToolbarMenuBuilder.MenuItemSpec("[Notification] Saved Search Multiple", item -> sendMultipleSavedSearchNotification(context, item)))
                )
                .addSubItem(new ToolbarMenuBuilder.MenuItemSpec("Tutorials")
                        .addSubItem(new ToolbarMenuBuilder.MenuItemSpec("[Tutorial] Reset Home Page", DebugMenu::resetHomeTutorial))
                        .addSubItem(new ToolbarMenuBuilder.MenuItemSpec("[Tutorial] Reset Notification Center", DebugMenu::resetNotificationCenterTutorial))
                        .addSubItem(new ToolbarMenuBuilder.MenuItemSpec("[Tutorial] Reset Saved Search", DebugMenu::resetSavedSearchTutorial))
                        .addSubItem(new ToolbarMenuBuilder.MenuItemSpec("[Tutorial] Reset Favorites Collections", DebugMenu::resetFavoritesTutorial))
                )
        );
    }

    /**
     * Puts the token from AppVersionUtils.getNotificationToken on the system clipboard as plain
     * text and confirms with a toast. A null context does nothing.
     */
    private static void copyFcmToken(final Context context) {
        if (context == null) {
            return;
        }

        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        final ClipData clip;
        clip = ClipData.newPlainText("FCM Token", AppVersionUtils.getNotificationToken(context));
        clipboardManager.setPrimaryClip(clip);
        ToastManager.getInstance().postInfo("FCM Token Copied");
    }

    /**
     * Posts the simpler form of the notification, with useActiveListing false.
     */
    private static void sendMultipleSavedSearchNotification(final Context context, final MenuItem item) {
        sendSavedSearchNotification(context, "Multiple Notifications", false);
    }

    /**
     * Fetches the signed-in member's saved searches and, on success, posts a
     * SavedSearchNotification built from a string map. The map holds savedSearchId from the first
     * saved search and the title; when useActiveListing is true it also holds publicId, taken from
     * the first result of a listing search. Without a member this only shows a toast. A null or
     * empty list shows "No saved searches." and posts nothing.
     */
    private static void sendSavedSearchNotification(final Context context, final String title, final boolean useActiveListing) {
        final Member member = Member.getMember();
        if (member == null) {
            ToastManager.getInstance().postInfo("Not connected\"");
            return;
        }

        final DefaultCallback<SavedSearchInfo[]> callback = new DefaultCallback<SavedSearchInfo[]>() {
            @Override
            public void success(SavedSearchInfo[] response) {
                if (response == null || response.length == 0) {
                    ToastManager.getInstance().postInfo("No saved searches.");
                    return;
                }
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                final Map<String, String> notificationDataMap = new HashMap<>();
                // Only the first saved search is used, whatever the length of the list.
                notificationDataMap.put("savedSearchId", String.valueOf(response[0].getId()));

                if (useActiveListing) {
                    // The query is a default ListingSearchQuery with no criteria set. This second
                    // request runs inside the first callback, so the notification is posted only
                    // after both calls succeed.
                    final ListingSearchQuery query = new ListingSearchQuery();
                    SearchService.getInstance().searchAds(context, query, new DefaultCallback<SearchResponse>() {
                        @Override
                        public void success(SearchResponse response) {
                            super.success(response);
                            notificationDataMap.put("title", title);
                            notificationDataMap.put("publicId", String.valueOf(response.getResults().get(0).getAdId()));
                            final SavedSearchNotification notification = new SavedSearchNotification(context, notificationDataMap);
                            notification.notify(notificationManager);
                        }
                    });
                } else {
                    notificationDataMap.put("title", title);
                    final SavedSearchNotification notification = new SavedSearchNotification(context, notificationDataMap);
                    notification.notify(notificationManager);
                }
            }
        };

        SavedSearchService.getInstance().fetchSavedSearches(context, member, callback);
    }

    /**
     * Sets the home page tutorial flag to false through AppConfig. The three methods below do the
     * same for their own tutorials.
     */
    private static void resetHomeTutorial(final MenuItem item) {
        AppConfig.setShowHomePageTutorial(false);
    }

    private static void resetNotificationCenterTutorial(MenuItem item) {
        AppConfig.setShowNotificationCenterTutorial(false);
    }

    private static void resetSavedSearchTutorial(MenuItem item) {
        AppConfig.setShowSearchTutorial(false);
    }

    private static void resetFavoritesTutorial(final MenuItem item) {
        FavoritesPrefs.setTutorialSeen(false);
    }

    private static String getInterstitialAlwaysVisibleLabel() {
        return (isInterstitialAlwaysVisible() ? "Disable" : "Enable") + " Interstitial Always Visible";
    }

    private static String getGeoCoderFallbackLabel() {
        return (isGeoCoderForceFallback() ? "Disable" : "Enable") + " GeoCoder Force Fallback";
    }

    /**
     * Starts from the system clock and replaces it with PREF_CURRENT_DATE only in a non-production
     * build that has a context. The stored value's default is that same timestamp, so a missing
     * key still yields now.
     */
    public static Date getCurrentDate() {
        long timestamp = new Date().getTime();
        if (isTestMode() && getApplicationContext() != null) {
            timestamp = PrefsUtils.getLong(getApplicationContext(), "PREF_CURRENT_DATE", timestamp);
        }

        return new Date(timestamp);
    }

    /**
     * The gate is AppConfig.environment being other than "PROD". This check is separate from
     * isTestMode, which the getters use.
     */
    public static void addDebugMenuIfNotProd(final Context context, final ToolbarMenuBuilder menuBuilder) {
        if (!AppConfig.environment.equals("PROD")) {
            addDebugMenu(context, menuBuilder);
        }
    }

    /**
     * Returns false in production or without a context before reading the preference. The
     * preference itself defaults to false.
     */
    public static boolean isInterstitialAlwaysVisible() {
        return isTestMode() && getApplicationContext() != null && PrefsUtils.getBoolean(getApplicationContext(), "PREF_IS_INTERSTITIAL_ALWAYS_VISIBLE", false);
    }

    public static boolean isGeoCoderForceFallback() {
        return isTestMode() && getApplicationContext() != null && PrefsUtils.getBoolean(getApplicationContext(), "PREF_IS_GEO_CODER_FORCE_FALLBACK_ENABLED", false);
    }

    private static Context getApplicationContext() {
        return Application.getAppContext();
    }

    private static boolean isTestMode() {
        return AppConfig.isNotProduction();
    }


}

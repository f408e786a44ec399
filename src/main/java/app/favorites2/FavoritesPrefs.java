/*
 * Static accessors that keep two favorites settings in preferences under the app context: whether
 * the tutorial should still appear, and which tab was last selected.
 */
package app.favorites2;

import android.content.Context;

import app.util3.PrefsUtils;

import com.belnono.features.shared.core.application.Application;

public class FavoritesPrefs {

    private static final String SHARED_PREF_FAVORITES_SHOW_TUTORIAL = "SHARED_PREF_FAVORITES_SHOW_TUTORIAL";
    private static final String SHARED_PROF_FAVORITES_DEFAULT_TAB = "SHARED_PROF_FAVORITES_DEFAULT_TAB";

    public static boolean shouldShowTutorial() {
        return PrefsUtils.getBoolean(Application.getAppContext(), SHARED_PREF_FAVORITES_SHOW_TUTORIAL, true);
    }

    public static int getDefaultTab() {
        Context context = Application.getAppContext();
        // Without an app context or resources, reads return tab 0 and setDefaultTab writes
        // nothing.
        if (context != null && context.getResources() != null) {
            return PrefsUtils.getInt(context, SHARED_PROF_FAVORITES_DEFAULT_TAB, 0);
        }
        return 0;
    }

    public static void setDefaultTab(int position) {
        Context context = Application.getAppContext();
        if (context != null && context.getResources() != null) {
            PrefsUtils.putInt(context, SHARED_PROF_FAVORITES_DEFAULT_TAB, position);
        }
    }

    public static void setTutorialSeen(boolean isSeen) {
        // The stored flag means the tutorial should be shown, so marking it seen writes the
        // inverse.
        PrefsUtils.putBoolean(Application.getAppContext(), SHARED_PREF_FAVORITES_SHOW_TUTORIAL, !isSeen);
    }

}

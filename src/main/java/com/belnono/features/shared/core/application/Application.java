/*
 * The process-wide application object. onCreate stores it in a static field so the static helpers
 * can reach a context and resources; before that they return null or 0. It also sets up
 * configuration, services, analytics and a location receiver. The current activity is held weakly
 * and only changes through setCurrentActivity.
 */
package com.belnono.features.shared.core.application;

import app.util.DeviceUtils;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import app.config.LocaleManager;
import app.startup.StartupManager;
import app.listing2.DebugMenu;
import app.location.LocationBroadcastReceiver;
import app.logging.AnalyticsTracker;
import com.jakewharton.threetenabp.AndroidThreeTen;
import app.util.AppConfig;

import com.google.android.libraries.places.api.Places;

import com.dralavik.photopicker.app.PhotoPickerContext;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class Application extends android.app.Application implements PhotoPickerContext
{
    private static Application instance;

    /**
     * Weak reference to the current activity.
     */
    private WeakReference<Activity> currentActivity;

    /**
     * The current locale is re-applied to the application context on every call before that
     * context is returned.
     */
    public static Context getAppContext() {
        if (instance != null) {
            LocaleManager.getInstance().applyLocale(instance.getApplicationContext());
            return instance.getApplicationContext();
        }

        return null;
    }

    /**
     * getDimension returns the value scaled to pixels for the screen density.
     */
    public static float getDimension(int id) {
        if (instance == null || instance.getResources() == null) {
            return 0;
        } else {
            return instance.getResources().getDimension(id);
        }
    }

    private void registerLocationReceiver() {
        IntentFilter locationFilter = new IntentFilter(android.location.LocationManager.PROVIDERS_CHANGED_ACTION);

        getApplicationContext().registerReceiver(new LocationBroadcastReceiver(), locationFilter);
    }

    private void initLibraries() {
        if (AppConfig.apiUrl == null) {
            AppConfig.loadProperties(this);
        }
    }

    /**
     * The weak reference lets a finished activity be collected, so this returns null if none was
     * set or it is gone.
     */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Assigned first so the initializers that follow can already use getAppContext and
        // getDimension.
        instance = this;
        DeviceUtils.init(this);
        ModulesKt.startApplicationModules();

        // Must precede the Places setup, which reads AppConfig.placesApiKey; a null apiUrl marks
        // properties as not yet loaded.
        initLibraries();

        // Initialize Places, with an invalid key when the geocoder fallback is forced.
        Places.initialize(getApplicationContext(),
                DebugMenu.isGeoCoderForceFallback() ? "0000000000000000000000000000_0000000000" : AppConfig.placesApiKey);

        com.belnono.features.shared.services.logging.main_tracker.AnalyticsTracker.getInstance().init(this);
        AnalyticsTracker.getInstance().init(this);

        StartupManager.initialize(this);

        AndroidThreeTen.init(this);

        registerLocationReceiver();
    }

    /**
     * Callbacks whose class name starts with this prefix are dropped silently; all others register
     * normally.
     */
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        String name = callback.getClass().getName();

        // Do not register Google services lifecycle events
        if (!name.startsWith("com.google.android.gms.measurement.")) {
            super.registerActivityLifecycleCallbacks(callback);
        }
    }

    /** The photo picker follows the app's language. */
    @Override
    public Locale getPickerLocale() {
        return LocaleManager.getInstance().getCurrentLocale();
    }
}

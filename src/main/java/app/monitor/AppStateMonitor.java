/*
 * Counts started activities through the lifecycle callbacks of one Application. It notifies
 * listeners when that count rises from 0 to 1 (onActive) and when it falls back to 0 (onInactive).
 * getInstance returns the single shared monitor and re-registers it whenever a different
 * Application is passed.
 */
package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app comes to the foreground (its first screen starts) and when it
 * leaves it (its last started screen stops). It follows the application's activities from the
 * first getInstance on.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onActive();

        void onInactive();
    }

    private static AppStateMonitor instance;
    private static Application registeredWith;

    private final List<Listener> listeners = new ArrayList<>();
    private int startedActivities;

    private AppStateMonitor() {
    }

    /**
     * Synchronized so two first callers cannot create two monitors. Listeners are kept across a
     * change of Application, while the count restarts at 0.
     */
    public static synchronized AppStateMonitor getInstance(Application application) {
        if (instance == null) {
            instance = new AppStateMonitor();
        }
        // A new Application (a new process, or a new test) is followed from then on.
        if (registeredWith != application) {
            if (registeredWith != null) {
                registeredWith.unregisterActivityLifecycleCallbacks(instance);
            }
            application.registerActivityLifecycleCallbacks(instance);
            registeredWith = application;
            instance.startedActivities = 0;
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // Adding a listener already present does nothing, so each listener gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }


    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1) {
            // Listeners are iterated over a copy, so one that adds or removes listeners in its
            // callback causes no ConcurrentModificationException.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onActive();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with no counted start, such as one from a screen started before registration, is
        // ignored. This keeps the count from going below 0 and keeps onInactive from being sent
        // again.
        if (startedActivities == 0) {
            return;
        }
        startedActivities--;
        if (startedActivities == 0) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onInactive();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

package initializers;

import android.content.Context;

import tracking2.AnalyticsTracker;

/**
 * Opens the analytics session: the device's push token becomes the tracked user id until a
 * member logs in.
 */
public final class AnalyticsInitializer {

    private static final AnalyticsInitializer INSTANCE = new AnalyticsInitializer();

    public static AnalyticsInitializer getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        AnalyticsTracker.logSession();
    }
}

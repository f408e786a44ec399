package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class HomeJobTest {

    /** Starts the app and keeps its screens; after the login screen is closed ("Not now"), the main screen shows again. */
    static AppDriver startAndSkipLogin() throws Exception {
        return startAndSkipLogin(new AppDriver());
    }

    static AppDriver startAndSkipLogin(AppDriver app) throws Exception {
        final Activity[] main = new Activity[1];
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { if (a.getClass().getSimpleName().equals("MainActivity")) main[0] = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        app.start();
        app.click("Not now");
        assertTrue(app.activity.isFinishing());
        app.activity = main[0];
        app.settle();
        return app;
    }

    @Test
    public void homeFeedShowsListingsFromTheServer() throws Exception {
        try (AppDriver app = startAndSkipLogin()) {
            assertTrue(app.activity.getClass().getName().endsWith("MainActivity"));
            // the gallery widget of home-page/content lists the server's latest listings
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("Latest listings", "Honda Civic 2018, low mileage", "Toyota Corolla 2015")));
        }
    }
}

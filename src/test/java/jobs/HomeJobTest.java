package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dralavik.belnono.app.R;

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

    /** A member's main screen: the badge counts the server's unread messages, each tab opens its page, a category and the post-ad widget open theirs. */
    @Test
    public void tabsBadgeAndTapsOfAMember() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("alice@example.com", "secret1");
            app.click("Buy & sell");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("3 results"));
            app.activity.finish();
            app.follow();
            assertFalse(app.texts().contains("Close"));
            app.click("Post ad");
            assertTrue(app.texts().toString(), app.texts().contains("Close"));  // the category choice of a new ad is open
            app.click("Close");
            app.pass(31000);  // the main screen polls the member's event queue: it is made now
            String bob = ChatJobTest.call(app, "POST", "session?username=bob@example.com&password=secret2").get("session_id").getAsString();
            ChatJobTest.call(app, "POST", "conversations/create?listing_public_id=1004&message=Hello&session_id=" + bob);
            app.pass(31000);  // and the next poll finds the new conversation
            android.view.View nav = app.activity.findViewById(R.id.activity_main_navigation);
            assertEquals("1", ((TextView) nav.findViewById(R.id.notifications_badge)).getText().toString());
            ViewPager pager = app.activity.findViewById(R.id.activity_main_view_pager);
            int[] tabs = {R.id.navigation_messaging, R.id.navigation_favorites, R.id.navigation_my_pac, R.id.navigation_search};
            for (int i = 0; i < tabs.length; i++) {
                nav.findViewById(tabs[i]).performClick();
                app.settle();
                assertEquals(new int[] {1, 2, 3, 0}[i], pager.getCurrentItem());
            }
        }
    }
}

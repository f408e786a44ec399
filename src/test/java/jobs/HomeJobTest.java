package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

    /** On my account, the tab next to "My ads". */
    static void openProfileTab(AppDriver app) throws Exception {
        android.view.View tab = app.viewOf("My ads");
        while (!(tab.getParent().getParent() instanceof com.google.android.material.tabs.TabLayout)) {
            tab = (android.view.View) tab.getParent();
        }
        ((android.view.ViewGroup) tab.getParent()).getChildAt(1).performClick();
        app.settle();
    }

    @Test
    public void homeFeedShowsListingsFromTheServer() throws Exception {
        try (AppDriver app = startAndSkipLogin()) {
            assertTrue(app.activity.getClass().getName().endsWith("MainActivity"));
            // the gallery widget of home-page/content lists the server's latest listings
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("Latest listings", "Honda Civic 2018, low mileage", "Toyota Corolla 2015")));
            // each widget type has its view, in the server's order; the ad slot, which the ad stand-in leaves unfilled, hides
            android.view.ViewGroup widgets = app.activity.findViewById(R.id.widgets_linear_layout);
            StringBuilder types = new StringBuilder();
            for (int i = 0; i < widgets.getChildCount(); i++) {
                types.append(widgets.getChildAt(i).getClass().getSimpleName()).append(widgets.getChildAt(i).getVisibility() == 0 ? " " : "(hidden) ");
            }
            assertEquals("PostAdWidgetView PhotoListWidgetView GalleryWidgetView AdMobWidgetView(hidden) FeaturedWidgetView ", types.toString());
        }
    }

    /** A listing opened from the home shows in the home's Recently viewed row at its next reload. */
    @Test
    public void aViewedListingShowsInRecentlyViewed() throws Exception {
        try (AppDriver app = startAndSkipLogin()) {
            app.click("Toyota Corolla 2015");
            app.follow();
            app.activity.finish();
            app.follow();
            app.pass(61000);  // a home that had no viewed listing when it loaded reloads its content a minute later
            assertEquals("[Toyota Corolla 2015, $9,800]", app.textsIn(R.id.view_photo_list_widget_recycler_view).toString());
        }
    }

    /** Logged out, my account's profile and the category choice lead to login; the main screen opens the tab its intent names. */
    @Test
    public void guestIsLedToLoginAndExtrasChooseThePage() throws Exception {
        try (AppDriver app = startAndSkipLogin()) {
            app.activity.findViewById(R.id.navigation_my_pac).performClick();
            openProfileTab(app);
            app.click("Log in");
            assertTrue(app.follow().getClass().getName().endsWith("LoginActivity"));
            app.activity.finish();
            app.follow();
            Class<?> main = app.activity.getClass();
            app.open(new Intent(app.activity, main).putExtra("ARG_MENU_ID", R.id.navigation_favorites));
            assertEquals(2, ((ViewPager) app.activity.findViewById(R.id.activity_main_view_pager)).getCurrentItem());
            app.open(new Intent(app.activity, main).putExtra("ARG_OPEN_VERTICALS", true));
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {  // under the home's coach mark
                android.view.View connect = d.isShowing() ? AppDriver.find(d.getWindow().getDecorView(), "Connect") : null;
                while (connect != null && !connect.hasOnClickListeners()) connect = (android.view.View) connect.getParent();
                if (connect != null) connect.performClick();
            }
            assertTrue(app.follow().getClass().getName().endsWith("LoginActivity"));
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
            nav.findViewById(R.id.navigation_my_pac).performClick();
            openProfileTab(app);
            assertTrue(app.texts().toString(), app.texts().contains("alice@example.com") && !app.texts().contains("Log in"));
        }
    }
}

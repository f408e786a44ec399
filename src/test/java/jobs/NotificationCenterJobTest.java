/*
 * Drives the notification centre end to end through AppDriver, and checks each result both on
 * screen and in the stub server's history. Each test logs Bob in, taps the bell and keeps the
 * centre's activity so that later helpers can return to it. From there, items are found among the
 * list's laid-out rows and then tapped or long-pressed. Each step is then checked against the
 * server's history, which is fetched with the session id the app stored at login.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notification centre from the start: Bob's bell lists his history from the server; each item opens its target and is marked read there; its menu marks it read or unread and deletes it; deleting all leaves the empty centre; its settings open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class, qualifiers = "w360dp-h800dp")
public class NotificationCenterJobTest {

    @Test
    public void eachNotificationOpensItsTarget() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("bob@example.com", "secret2");
            app.activity.findViewById(R.id.notificationButton).performClick();
            // The centre is kept because open() and cell() look up rows in it after app.activity
            // has moved on to other screens.
            Activity centre = app.follow();
            app.pass(1000);
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList(
                    "New listings for Smartphones", "A listing you looked at", "Your favourites")));

            open(app, centre, "New listings for Smartphones");
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("smartphone", "1 result")));
            open(app, centre, "A listing you looked at");
            assertTrue(app.texts().toString(), app.texts().contains("Road bike, 56 cm frame"));
            open(app, centre, "Your favourites");
            assertTrue(app.texts().toString(), app.texts().get(0).equals("Favorites"));  // the favourites tab on top
            // Opening each of the three items should have marked it read on the server, so no
            // "read":false may be left in the history.
            String history = ChatJobTest.call(app, "GET", "push_notification/history?session_id=" + session(app)).toString();
            assertTrue(history, !history.contains("\"read\":false"));
        }
    }

    @Test
    public void anItemIsMarkedReadThenUnreadThenDeletedThenAllAreDeletedOnTheServer() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("bob@example.com", "secret2");
            app.activity.findViewById(R.id.notificationButton).performClick();
            Activity centre = app.follow();
            app.pass(1000);
            String path = "push_notification/history?session_id=" + session(app);
            View unread = cell(centre, "Your favourites").findViewById(R.id.readIndicator);
            // isShown and a non-zero width together prove the mark is laid out and visible, not
            // merely set to VISIBLE.
            assertTrue(unread.isShown() && unread.getWidth() > 0);  // the unread mark
            menu(app, centre, 0);  // mark as read
            // [^}]* keeps the match inside one notification object, so the "read":true found must
            // belong to item 9003 rather than to a later item.
            assertTrue(ChatJobTest.call(app, "GET", path).toString().matches(".*\"id\":\"9003\"[^}]*\"read\":true.*"));
            assertTrue(cell(centre, "Your favourites").findViewById(R.id.readIndicator).getVisibility() != View.VISIBLE);
            // The same menu position now toggles the other way, because the first entry's action
            // depends on the item's read state.
            menu(app, centre, 0);  // now offered as mark as unread
            assertTrue(ChatJobTest.call(app, "GET", path).toString().matches(".*\"id\":\"9003\"[^}]*\"read\":false.*"));
            assertTrue(cell(centre, "Your favourites").findViewById(R.id.readIndicator).getVisibility() == View.VISIBLE);
            menu(app, centre, 1);  // delete
            assertTrue(!ChatJobTest.call(app, "GET", path).toString().contains("\"9003\""));
            // Only the deleted item leaves the list; its neighbour must stay.
            assertTrue(app.texts().toString(), !app.texts().contains("Your favourites") && app.texts().contains("A listing you looked at"));
            ChatJobTest.menu(app, R.string.delete_all);
            assertTrue(app.texts().toString(), app.texts().contains(app.activity.getString(R.string.empty_list_notification_center_title)));
            assertTrue(ChatJobTest.call(app, "GET", path).toString().contains("\"notifications\":[]"));
            // The centre's own window is searched for the settings entry, since app.activity may
            // point elsewhere.
            AppDriver.pick(centre.getWindow().getDecorView(), app.activity.getString(R.string.settings));
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains(app.activity.getString(R.string.profileLanguageText)));
        }
    }

    /** Long-presses the "Your favourites" item and picks the menu's entry at this position. */
    private static void menu(AppDriver app, Activity centre, int position) throws Exception {
        // The long press goes on the row's action view, which lies over the row.
        cell(centre, "Your favourites").findViewById(R.id.actionButton).performLongClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        app.pass(300);
    }

    private static View cell(Activity centre, String title) {
        RecyclerView list = centre.findViewById(R.id.recyclerView);
        // Only children the RecyclerView has laid out are scanned, so a title scrolled out of view
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.titleView)).getText())) {
                return list.getChildAt(i);
            }
        }
        // This returns null when no laid-out row has the title, and callers then fail on
        // findViewById.
        return null;
    }

    /** Taps the item of the centre with this title, and follows to what it opens. */
    private static void open(AppDriver app, Activity centre, String title) throws Exception {
        // The driver is reset to the centre because the previous open() left it on that item's
        // target.
        app.activity = centre;
        cell(centre, title).findViewById(R.id.actionButton).performClick();
        app.pass(300);
        // follow() is called twice with a pause before each, so the driver ends on the screen the
        // target leads to.
        app.follow();
        app.pass(300);
        app.follow();
    }

    private static String session(AppDriver app) {
        // This reads the member stored by the app at login, so it only works after logIn.
        return com.belnono.data.objects.Member.getMember(app.activity).getSessionId();
    }
}

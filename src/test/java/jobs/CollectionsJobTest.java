package jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Collections from the start: three favourites spread over two collections, one renamed and reordered, kept on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class CollectionsJobTest {

    @Test
    public void favouritesSpreadOverTwoCollectionsStayOnTheServer() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("alice@example.com", "secret1");
            heart(app, "Toyota Corolla 2015");
            heart(app, "Honda Civic 2018, low mileage");
            SearchJobTest.type(app, "road bike");
            SearchJobTest.submit(app);
            heart(app, "Road bike, 56 cm frame");
            app.activity.finish();
            app.follow();
            app.click("Favorites");
            AccountJobTest.selectTab(app.activity.getWindow().getDecorView(), "Collections");
            app.settle();
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Cars & vehicles", "2 results", "Buy & sell", "1 result")));

            moveAll(app, "Cars & vehicles");  // the two cars move from their category to a new collection
            inSheet(app, "Move to a new collection");
            name(app, " ");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());  // an empty name is refused, the dialog stays
            name(app, "Cars");
            app.follow();
            app.activity.finish();
            app.follow();

            tap(app, collections(app), "Buy & sell");
            app.follow();
            app.menu("More options");
            inSheet(app, "New collection");
            name(app, "Bikes");
            app.follow();
            app.activity.finish();
            app.follow();

            options(app, "Cars");
            inSheet(app, "Rename collection");
            name(app, "Dream cars");
            options(app, "Dream cars");
            inSheet(app, "Reorder collections");
            app.follow();
            RecyclerView list = app.activity.findViewById(R.id.fragment_favorites_recycler_view);
            java.lang.reflect.Field touch = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
            touch.setAccessible(true);  // the drag of the first favourite onto the second, as the list's touch helper reports it
            ((androidx.recyclerview.widget.ItemTouchHelper.Callback) touch.get(list.getItemDecorationAt(0))).onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
            app.activity.findViewById(R.id.fragment_favorites_reorder_apply_button).performClick();
            app.follow();

            app.open(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app.activity.getPackageName()));
            app.click("Favorites");
            AccountJobTest.selectTab(app.activity.getWindow().getDecorView(), "Collections");
            app.settle();
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Dream cars", "2 results", "Bikes", "1 result")));
            assertTrue(bookmarks(app), bookmarks(app).startsWith("{\"bookmarkGroups\":[{\"id\":100001,\"name\":\"Dream cars\",\"bookmarksIds\":[1002,1001]},{\"id\":100002,\"name\":\"Bikes\",\"bookmarksIds\":[1005]}]"));

            moveAll(app, "Dream cars");  // the cars move into the existing Bikes
            inSheet(app, "Bikes");
            app.follow();
            assertTrue(bookmarks(app), bookmarks(app).contains("{\"id\":100001,\"name\":\"Dream cars\",\"bookmarksIds\":[]},{\"id\":100002,\"name\":\"Bikes\",\"bookmarksIds\":[1005,1002,1001]}"));
            app.activity.finish();
            app.follow();

            options(app, "Bikes");  // a deleted collection takes its favourites with it
            inSheet(app, "Delete collection");
            AccountJobTest.answer(app, android.content.DialogInterface.BUTTON_POSITIVE);
            assertTrue(app.texts().toString(), !app.texts().contains("Bikes") && app.texts().contains("Dream cars"));
            assertTrue(bookmarks(app), !bookmarks(app).contains("Bikes") && !bookmarks(app).contains("\"ad_id\":1005"));
        }
    }

    /** A favourite made while logged out is the member's on the server once logged in. */
    @Test
    public void favouritesMadeLoggedOutAreSyncedAtLogin() throws Exception {
        try (AppDriver app = HomeJobTest.startAndSkipLogin()) {
            heart(app, "Toyota Corolla 2015");
            AccountJobTest.openProfile(app);
            app.activity.findViewById(R.id.login_required_connect).performClick();
            app.follow();
            app.logIn("alice@example.com", "secret1");
            assertTrue(bookmarks(app), bookmarks(app).contains("\"ad_id\":1002"));
        }
    }

    /** Taps the heart on the tile of the listing (home feed or search results). */
    private static void heart(AppDriver app, String title) throws Exception {
        View tile = app.viewOf(title);
        int[] hearts = {R.id.view_holder_listing_widget_listing_favorite, R.id.item_list_recycler_listing_favorite};
        for (; ; tile = (View) tile.getParent()) {
            for (int heart : hearts) {
                if (tile.findViewById(heart) != null) {
                    tile.findViewById(heart).performClick();
                    app.settle();
                    return;
                }
            }
        }
    }

    /** The collections list (the home and the favourites' other tab stay in the window beside it). */
    private static View collections(AppDriver app) {
        java.util.ArrayDeque<androidx.fragment.app.Fragment> all = new java.util.ArrayDeque<>(((androidx.fragment.app.FragmentActivity) app.activity).getSupportFragmentManager().getFragments());
        while (!(all.peek() instanceof com.belnono.features.favorites.collections.CollectionsFragment)) all.addAll(all.pop().getChildFragmentManager().getFragments());
        return all.peek().requireView();
    }

    /** Opens the collection, selects all its favourites to move and applies: the sheet of collections to move them to shows. */
    private static void moveAll(AppDriver app, String collection) throws Exception {
        tap(app, collections(app), collection);
        app.follow();
        app.menu("More options");
        inSheet(app, "Move favorites");
        app.follow();
        app.click("Select all");
        app.activity.findViewById(R.id.fragment_favorites_transfer_apply_button).performClick();
        app.settle();
    }

    /** Taps the options of the collection in the list. */
    private static void options(AppDriver app, String title) throws Exception {
        View row = AppDriver.find(collections(app), title);
        while (row.findViewById(R.id.view_holder_favorites_collection_options) == null) row = (View) row.getParent();
        row.findViewById(R.id.view_holder_favorites_collection_options).performClick();
        app.settle();
    }

    /** Taps the entry of the sheet (or dialog) showing. */
    private static void inSheet(AppDriver app, String text) throws Exception {
        tap(app, app.dialog(), text);
    }

    /** Taps the entry of the given text under the view. */
    private static void tap(AppDriver app, View root, String text) throws Exception {
        View view = AppDriver.find(root, text);
        while (!view.hasOnClickListeners() && view.findViewById(R.id.fragment_bottom_sheet_action_layout_action) == null) view = (View) view.getParent();
        (view.hasOnClickListeners() ? view : view.findViewById(R.id.fragment_bottom_sheet_action_layout_action)).performClick();
        app.settle();
    }

    /** Names the collection in the name dialog showing and confirms. */
    private static void name(AppDriver app, String name) throws Exception {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((FieldText) dialog.findViewById(R.id.fragment_collection_name_edit_text)).getEditTextView().setText(name);
        dialog.findViewById(R.id.confirmationButton).performClick();
        app.settle();
    }

    /** The member's favourites and collections as the server holds them. */
    private static String bookmarks(AppDriver app) throws Exception {
        try (java.io.InputStream in = new java.net.URL(app.server.getBaseUrl() + "v2.1/ads/bookmarks?session_id=" + com.belnono.data.objects.Member.getMember().getSessionId()).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}

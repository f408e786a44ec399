/*
 * Drives the app end to end under Robolectric: a seeded member logs in and taps the heart on two
 * home-feed tiles, then the Favorites tab's list and the stub server's bookmarks endpoint must
 * both show them. Tapping the Toyota's heart again from the Search tab must remove it from both.
 * heart climbs from a title's view up to the tile holding the heart button, and bookmarks reads
 * the server's raw JSON using the logged-in member's session id.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belnono.data.objects.Member;
import com.dralavik.belnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/** Favourites from the start: a member hearts two listings of the home feed, the favorites tab lists them, one un-hearted leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class FavoritesJobTest {

    @Test
    public void heartedListingsAreTheMembersFavourites() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.logIn("alice@example.com", "secret1");
            heart(app, "Toyota Corolla 2015");
            heart(app, "Honda Civic 2018, low mileage");
            app.click("Favorites");
            List<String> favourites = app.textsIn(R.id.fragment_favorites_recycler_view);
            assertTrue(favourites.toString(), favourites.containsAll(Arrays.asList("Toyota Corolla 2015", "$9,800", "Honda Civic 2018, low mileage")));
            // Checking the server as well as the screen shows the heart was sent, not only drawn;
            // ad 1002 is the Toyota, as the check after un-hearting confirms.
            assertTrue(bookmarks(app).contains("\"ad_id\":1002"));

            app.click("Search");
            // A second tap on the same heart toggles the favourite off.
            heart(app, "Toyota Corolla 2015");
            app.click("Favorites");
            favourites = app.textsIn(R.id.fragment_favorites_recycler_view);
            assertTrue(favourites.toString(), favourites.contains("Honda Civic 2018, low mileage") && !favourites.contains("Toyota Corolla 2015"));
            assertEquals(false, bookmarks(app).contains("\"ad_id\":1002"));
        }
    }

    /** Taps the heart on the home feed's tile of the listing. */
    private static void heart(AppDriver app, String title) throws Exception {
        View tile = app.viewOf(title);
        // The title's own view does not hold the heart, so parents are climbed until one contains
        // the favourite button.
        while (tile.findViewById(R.id.view_holder_listing_widget_listing_favorite) == null) {
            tile = (View) tile.getParent();
        }
        tile.findViewById(R.id.view_holder_listing_widget_listing_favorite).performClick();
        // settle lets the click's work run before the next step reads the screen or the server.
        app.settle();
    }

    /** The member's favourites as the server holds them. */
    private static String bookmarks(AppDriver app) throws Exception {
        // The member's session id ties the request to the logged-in member, so only her bookmarks
        // come back.
        try (InputStream in = new URL(app.server.getBaseUrl() + "v2.1/ads/bookmarks?session_id=" + Member.getMember().getSessionId()).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}

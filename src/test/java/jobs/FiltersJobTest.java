package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.dralavik.belnono.app.R;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class, qualifiers = "h1200dp")
public class FiltersJobTest {

    @Test
    public void sellerAndConditionTogetherNarrowTheResultsAndResetClearsThem() throws Exception {
        try (AppDriver app = HomeJobTest.startAndSkipLogin()) {
            SearchJobTest.type(app, "");
            SearchJobTest.submit(app);
            assertTrue(app.texts().toString(), app.texts().contains("8 results"));
            app.click("Filters");
            app.follow();
            app.click("Seller");
            app.follow();
            app.click("Individual");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("6 results"));
            app.click("Condition"); // opens its values
            app.click("Used");
            assertTrue(app.texts().toString(), app.texts().contains("2 results"));
            app.click("Apply");
            app.follow();
            SearchJobTest.assertFirstResultShown(app);
            // an individual's used items: the bike and the table; the business's used cars are gone
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("2 results", "2 active filters", "Road bike, 56 cm frame")));
            assertFalse(app.texts().contains("Toyota Corolla 2015"));

            app.click("Filters");
            app.follow();
            app.click("Reset");
            assertTrue(app.texts().toString(), app.texts().contains("8 results"));
        }
    }

    /** The place comes from the server's autocomplete (a term matching none says so); a minimum year wheel set above the maximum moves the maximum up. */
    @Test
    public void aPlaceNarrowsTheResultsAndAMinimumAboveTheMaximumMovesTheMaximum() throws Exception {
        try (AppDriver app = filtersOfAllListings()) {
            app.click("Montreal"); // the location row shows the app's default area by its name
            app.follow();
            TextView box = app.activity.findViewById(R.id.viewSearchBoxEdit);
            box.setText("zzzz");
            app.settle();
            assertTrue(app.texts().toString(), app.texts().contains("No location found"));
            box.setText("Lav");
            app.settle();
            app.click("Laval, QC");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("3 results", "Laval, QC")));

            app.click("All categories");
            app.follow();
            app.click("Cars & vehicles");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("2 results", "2010-2015")));
            app.click("Year");
            NumberPicker min = app.dialog().findViewById(R.id.double_scroll_wheel_first_picker);
            NumberPicker max = app.dialog().findViewById(R.id.double_scroll_wheel_second_picker);
            // the minimum wheel scrolled to 2020, above the maximum's 2015, and coming to rest
            ReflectionHelpers.callInstanceMethod(min, "onScrollStateChange", ClassParameter.from(int.class, NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
            min.setValue(2);
            ReflectionHelpers.callInstanceMethod(min, "onScrollStateChange", ClassParameter.from(int.class, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE));
            assertEquals(2, max.getValue());
            app.clickInDialog("OK");
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("0 results", "2020-2025")));
        }
    }

    /** The year wheels open over the filters and the screen turned: the dialog is made anew, with its buttons. */
    @Test
    public void theYearWheelsKeepTheirButtonsWhenTheScreenTurns() throws Exception {
        try (AppDriver app = filtersOfAllListings()) {
            openYearWheels(app);
            app.turn();
            assertTrue(app.dialogTexts().toString(), app.dialogTexts().containsAll(Arrays.asList("OK", "Cancel")));
        }
    }

    /** The minimum year wheel tapped below its middle twice, to above the maximum, with no fling: the maximum moves up. */
    @Test
    public void aMinimumTappedAboveTheMaximumMovesTheMaximum() throws Exception {
        try (AppDriver app = filtersOfAllListings()) {
            openYearWheels(app);
            NumberPicker min = app.dialog().findViewById(R.id.double_scroll_wheel_first_picker);
            NumberPicker max = app.dialog().findViewById(R.id.double_scroll_wheel_second_picker);
            for (int i = 0; i < 2; i++) { // a tap on the wheel's lower part steps it up by one: 2015, then 2020
                app.tap(min, 5 / 6f);
                app.pass(200);
                View window = app.dialog(); // the frames drawn after the tap turn the wheel by the step
                window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            }
            assertEquals(2, min.getValue());
            assertEquals(2, max.getValue()); // above the maximum's 2015: the maximum is 2025
            app.clickInDialog("OK");
            assertTrue(app.texts().toString(), app.texts().contains("2020-2025"));
        }
    }

    /** Picks Cars & vehicles on the filters and opens its Year wheels. */
    static void openYearWheels(AppDriver app) throws Exception {
        app.click("All categories");
        app.follow();
        app.click("Cars & vehicles");
        app.follow();
        app.click("Year");
    }

    /** The search area opens its own screen; a distance from the chosen place brings in the listings of the cities within it. */
    @Test
    public void aDistanceFromThePlaceKeepsTheListingsWithinIt() throws Exception {
        try (AppDriver app = filtersOfAllListings()) {
            app.click("Montreal");
            app.follow();
            ((TextView) app.activity.findViewById(R.id.viewSearchBoxEdit)).setText("Lav");
            app.settle();
            app.click("Laval, QC");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("3 results"));
            app.click("Within any distance");
            app.follow();
            assertTrue(String.valueOf(app.activity), app.activity instanceof com.belnono.features.filters.SearchLocationActivity);
            app.click("25 km");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("5 results", "Within 25 km")));
            app.click("Apply");
            app.follow();
            RecyclerView list = app.activity.findViewById(R.id.results_recycler_list);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.settle();
            // Laval's three and, 15 km away, Montréal's two (nearest first); Québec's and Sherbrooke's are farther
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("5 results", "Wooden dining table with 4 chairs")));
        }
    }

    /** A distance cleared by switching the search area to a region and back stays cleared when the screen is turned (made anew from its saved state). */
    @Test
    public void aDistanceClearedBySwitchingModesStaysClearedWhenTheScreenTurns() throws Exception {
        try (AppDriver app = filtersOfAllListings()) {
            app.click("Montreal");
            app.follow();
            ((TextView) app.activity.findViewById(R.id.viewSearchBoxEdit)).setText("Lav");
            app.settle();
            app.click("Laval, QC");
            app.follow();
            app.click("Within any distance");
            app.follow();
            app.click("25 km");
            app.follow();
            app.click("Within 25 km");
            app.follow();
            app.activity.findViewById(R.id.relative_search_location_region).performClick();
            app.activity.findViewById(R.id.relative_search_location_distance).performClick();
            app.turn();
            app.activity.onBackPressed();
            com.belnono.data.objects.ListingSearchQuery returned = (com.belnono.data.objects.ListingSearchQuery)
                    org.robolectric.Shadows.shadowOf(app.activity).getResultIntent().getSerializableExtra("ListingSearchQuery");
            assertFalse(returned.contains("maxDistance"));
        }
    }

    /** A switch and a posting-date range together: the results are the pictured listings posted within the range. */
    @Test
    public void aSwitchAndADateRangeTogetherNarrowTheResults() throws Exception {
        try (AppDriver app = filtersOfAllListings()) {
            RecyclerView filters = app.activity.findViewById(R.id.fragment_filters_recycler_view);
            filters.scrollToPosition(filters.getAdapter().getItemCount() - 1); // the switches and the dates are the last rows
            app.settle();
            app.click("Posted");
            ViewGroup form = (ViewGroup) AppDriver.find(app.dialog(), "Start").getParent();
            LocalDate from = LocalDate.now().minusDays(3), to = LocalDate.now().minusDays(1);
            ((DatePicker) form.getChildAt(1)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
            ((DatePicker) form.getChildAt(3)).updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
            app.clickInDialog("Apply");
            // the seed's listings are a day apart from today back: three were posted in these days
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("3 results", from + " to " + to)));
            app.click("With pictures only");
            app.click("Apply");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("1 result", "2 active filters", "Toyota Corolla 2015")));
        }
    }

    /** The rows show their own words and the place its name; a minimum and a maximum price keep the listings priced between them. */
    @Test
    public void aMinimumAndAMaximumPriceKeepTheListingsPricedBetween() throws Exception {
        try (AppDriver app = filtersOfAllListings()) {
            RecyclerView filters = app.activity.findViewById(R.id.fragment_filters_recycler_view);
            filters.scrollToPosition(filters.getAdapter().getItemCount() - 1);
            app.settle();
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Montreal", "Any condition", "With pictures only")));
            assertFalse(app.texts().toString(), app.texts().contains("Header") || app.texts().contains("Filter"));
            app.activity.findViewById(R.id.view_filter_edit_min).requestFocus();
            app.type("No minimum", "50");
            app.activity.findViewById(R.id.view_filter_edit_max).requestFocus();
            app.type("No maximum", "500");
            app.activity.findViewById(R.id.view_filter_edit_max).clearFocus(); // leaving the two fields sends both
            app.settle();
            assertTrue(app.texts().toString(), app.texts().contains("3 results"));
            app.click("Apply");
            app.follow();
            // the movers (90), the table (250) and the bike (400); the phone (550) and the cars are dearer
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("3 results", "1 active filter", "Wooden dining table with 4 chairs")));
        }
    }

    /** A minimum price changed, then the maximum entered and left as it was: the new minimum is still sent. */
    @Test
    public void aChangedMinimumPriceIsSentWhenTheUnchangedMaximumIsLeft() throws Exception {
        try (AppDriver app = filtersOfAllListings()) {
            RecyclerView filters = app.activity.findViewById(R.id.fragment_filters_recycler_view);
            filters.scrollToPosition(filters.getAdapter().getItemCount() - 1);
            app.settle();
            app.activity.findViewById(R.id.view_filter_edit_min).requestFocus();
            app.type("No minimum", "50");
            app.activity.findViewById(R.id.view_filter_edit_max).requestFocus();
            app.type("No maximum", "500");
            app.activity.findViewById(R.id.view_filter_edit_max).clearFocus();
            app.settle();
            assertTrue(app.texts().toString(), app.texts().contains("3 results"));
            app.activity.findViewById(R.id.view_filter_edit_min).requestFocus();
            app.type("No minimum", "300");
            app.activity.findViewById(R.id.view_filter_edit_max).requestFocus();
            app.activity.findViewById(R.id.view_filter_edit_max).clearFocus(); // the maximum is left as it was
            app.settle();
            // the bike (400) alone
            assertTrue(app.texts().toString(), app.texts().contains("1 result"));
        }
    }

    /** From the start, the filters of a search for every listing. */
    private static AppDriver filtersOfAllListings() throws Exception {
        AppDriver app = HomeJobTest.startAndSkipLogin();
        SearchJobTest.type(app, "");
        SearchJobTest.submit(app);
        app.click("Filters");
        app.follow();
        return app;
    }
}

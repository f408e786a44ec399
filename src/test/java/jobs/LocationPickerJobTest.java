/*
 * Two tests pick a place: one chooses a city in the search screen's location dialog and checks
 * that the results narrow to it, the other picks a street for a new real-estate ad from a geocoder
 * suggestion. DeviceGeocoder is a Robolectric shadow of Geocoder, applied only to the second test
 * through its @Config, so the first test runs with the default Geocoder.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

import com.dralavik.belnono.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class LocationPickerJobTest {

    @Test
    public void aPlacePickedOnTheSearchScreenNarrowsTheResultsToIt() throws Exception {
        try (AppDriver app = HomeJobTest.startAndSkipLogin()) {
            app.activity.findViewById(R.id.keywordsView).performClick();
            app.follow();
            app.activity.findViewById(R.id.searchbar_select_location_view).performClick();
            app.follow();
            TextView box = app.activity.findViewById(R.id.viewSearchBoxEdit);
            // A query that matches nothing must show the no-results resource string, read from the
            // app so it follows its wording.
            box.setText("Zanzibar");
            app.settle();
            assertTrue(app.texts().toString(), app.texts().contains(app.activity.getString(R.string.dialog_location_no_results)));
            box.setText("queb");
            app.settle();
            // Picking the suggestion closes the picker; follow returns to the search screen, which
            // must then show the city.
            app.click("Québec, QC");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("Québec, QC"));

            SearchJobTest.submit(app);
            List<String> texts = app.texts();
            assertTrue(texts.toString(), texts.contains("Smartphone 128 GB, unlocked"));
            // The count text proves the filter: only the listings of that city remain.
            assertTrue(texts.toString(), texts.contains("2 results")); // the apartment and the smartphone, of Québec alone
        }
    }

    /** The device's geocoder (the Places stand-in fails, the code falls back to it) knows one street. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address a = new Address(java.util.Locale.CANADA);
            a.setAddressLine(0, "1200 Rue Sherbrooke, Montréal H2X 1Y4");
            a.setPostalCode("H2X 1Y4");
            a.setLatitude(45.5);
            a.setLongitude(-73.57);
            // A prefix test against the one known street, so "1200 Rue Sher" typed below matches
            // and yields the single address, while a name that is not a prefix yields an empty
            // list; max is not consulted.
            return "1200 Rue Sherbrooke".startsWith(name) ? java.util.Collections.singletonList(a) : java.util.Collections.emptyList();
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void aRealEstateListingsStreetIsPickedFromASuggestion() throws Exception {
        try (AppDriver app = PostAdJobTest.start()) {
            app.click("Post ad");
            // The click is limited to the verticals fragment because the home's carousel also
            // shows "Real estate" and an unscoped search could tap that one.
            app.click(app.activity.findViewById(R.id.activity_main_verticals_fragment), "Real estate");  // the home's carousel has one too
            app.follow();
            app.click("Skip");
            app.follow();
            app.activity.findViewById(R.id.edit_post_an_ad_step_2_address_street_button).performClick();
            app.follow();
            app.type("Street address", "1200 Rue Sher");
            app.settle();  // the Places stand-in fails, the device's geocoder answers
            app.click("1200 Rue Sherbrooke, Montréal");
            // The half second lets the map of the picked address appear before Confirm is tapped.
            app.pass(500);  // the map shows
            app.click("Confirm");
            app.follow();
            // back on the details: the street, and the postal code and city it carries
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("1200 Rue Sherbrooke, Montréal", "H2X 1Y4", "Montréal, QC")));
        }
    }
}

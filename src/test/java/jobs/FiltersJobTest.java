package jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
            app.click("Header"); // opens the Condition values
            app.click("Used");
            assertTrue(app.texts().toString(), app.texts().contains("2 results"));
            app.click("Apply");
            app.follow();
            // an individual's used items: the bike and the table; the business's used cars are gone
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("2 results", "2 active filters", "Road bike, 56 cm frame")));
            assertFalse(app.texts().contains("Toyota Corolla 2015"));

            app.click("Filters");
            app.follow();
            app.click("Reset");
            assertTrue(app.texts().toString(), app.texts().contains("8 results"));
        }
    }
}

package jobs;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
            box.setText("Zanzibar");
            app.settle();
            assertTrue(app.texts().toString(), app.texts().contains(app.activity.getString(R.string.dialog_location_no_results)));
            box.setText("queb");
            app.settle();
            app.click("Québec, QC");
            app.follow();
            assertTrue(app.texts().toString(), app.texts().contains("Québec, QC"));

            SearchJobTest.submit(app);
            List<String> texts = app.texts();
            assertTrue(texts.toString(), texts.contains("Smartphone 128 GB, unlocked"));
            assertTrue(texts.toString(), texts.contains("2 results")); // the apartment and the smartphone, of Québec alone
        }
    }
}

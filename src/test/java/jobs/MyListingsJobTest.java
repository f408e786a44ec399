package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.dralavik.belnono.app.R;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp", application = com.belnono.features.shared.core.application.Application.class)
public class MyListingsJobTest {

    @Test
    public void memberEditsAPriceDeactivatesOneListingAndDeletesAnother() throws Exception {
        try (AppDriver app = new AppDriver().start()) {
            app.click("Log in");
            app.type("Email", "bob@example.com");
            app.type("Password", "secret2");
            app.activity.findViewById(R.id.button_connect).performClick();
            app.follow();
            app.activity.findViewById(R.id.navigation_my_pac).performClick();
            app.settle();
            assertTrue(app.texts().containsAll(Arrays.asList("Moving truck with two movers", "Smartphone 128 GB, unlocked", "Bright 4 1/2 apartment near the Old Town")));

            // the apartment's price, from its owner view: Edit, then its main section
            app.click("Bright 4 1/2 apartment near the Old Town");
            app.follow();
            android.view.ViewGroup menu = app.activity.findViewById(R.id.view_toolbar_trailing_menu);
            for (int i = 0; i < menu.getChildCount(); i++) {
                if ("Edit".contentEquals(String.valueOf(menu.getChildAt(i).getContentDescription()))) {
                    menu.getChildAt(i).performClick();
                }
            }
            app.pass(1000);
            app.click("Bright 4 1/2 apartment near the Old Town");
            app.follow();
            ((TextView) app.activity.findViewById(R.id.post_an_ad_price_view).findViewById(R.id.simplify_field_text_text)).setText("1400");
            app.click("SAVE CHANGES");
            app.follow();
            assertTrue(app.texts().contains("$1,400"));
            app.activity.onBackPressed();
            app.follow();
            java.util.List<String> texts = app.texts();
            assertEquals("$1,400", texts.get(texts.indexOf("Bright 4 1/2 apartment near the Old Town") + 2));

            remove(app, "Smartphone 128 GB, unlocked", "Deactivate my ad");
            texts = app.texts();
            assertEquals("deactivated by advertiser", texts.get(texts.indexOf("Smartphone 128 GB, unlocked") + 1));
            remove(app, "Moving truck with two movers", "Delete my ad");
            assertFalse(app.texts().contains("Moving truck with two movers"));
            assertTrue(app.texts().contains("Bright 4 1/2 apartment near the Old Town"));
        }
    }

    /** Opens a listing's menu in my ads, chooses Remove, then the given way and confirms. */
    private static void remove(AppDriver app, String title, String way) throws Exception {
        View row = app.viewOf(title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.list_view_item_results_more_options).performClick();
        app.settle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        app.settle();
        View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(options, way);
        app.settle();
        options.findViewById(R.id.fragment_delete_options_confirm).performClick();
        app.settle();
    }

    /** Taps a row of a bottom sheet: its action view lies over the row. */
    private static void tap(View sheet, String text) {
        ((View) AppDriver.find(sheet, text).getParent().getParent()).findViewById(R.id.fragment_bottom_sheet_action_layout_action).performClick();
    }
}

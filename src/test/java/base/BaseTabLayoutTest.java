package base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnono.features.shared.ui.components.other.custom_views.DisplayValueView;
import com.dralavik.belnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A custom view builds itself in init, from the constructor, and gets each attribute of its
 * styleable at the index its switch expects.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseTabLayoutTest {

    @Test
    public void viewReadsItsStyleableAttributesByIndexWhenBuilt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the second attribute is set: it must still reach index 1, the value.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.displayValueValue, "12 $")
                .build();

        DisplayValueView view = new DisplayValueView(activity, attrs);

        assertEquals("", ((TextView) view.findViewById(R.id.view_display_value_title)).getText().toString());
        assertEquals("12 $", ((TextView) view.findViewById(R.id.view_display_value_value)).getText().toString());
    }
}

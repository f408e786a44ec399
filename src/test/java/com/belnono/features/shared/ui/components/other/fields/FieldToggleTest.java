/*
 * Builds a FieldToggle with three options and a callback that logs events as strings, then taps
 * the option buttons directly. The tests cover a required field, whose choice can move but not be
 * cleared, a cancelable one, whose choice can be cleared, and how the error view hides after a
 * choice. Option order, button order and callback index all line up, so index 1 is the "20"/"Used"
 * option.
 */
package com.belnono.features.shared.ui.components.other.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;

import com.dralavik.belnono.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of toggle buttons in a form: single selection, mandatory or cancelable.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldToggleTest {

    private FieldToggle field;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The field is built in an AppCompat theme so the views it inflates get their themed
        // attributes.
        field = new FieldToggle(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light));
        // The ids are given as strings, but getSelectedId returns them as Integer, so "20" reads
        // back as 20.
        field.setList(Arrays.asList(new FieldToggle.ToggleItem("10", "New"),
                new FieldToggle.ToggleItem("20", "Used"), new FieldToggle.ToggleItem("30", "Parts")));
        field.setCallback(new FieldToggle.ToggleCallback() {
            @Override
            public void onItemToggled(int index, boolean isChecked) {
                // Logs, for example, "1-" when option 1 is unchecked and "2+" when option 2 is
                // checked.
                events.add(index + (isChecked ? "+" : "-"));
            }

            @Override
            public void onNothingSelected() {
                events.add("none");
            }
        });
    }

    private void click(int index) {
        // The toggle buttons are the children of this group, in the same order as the list.
        ViewGroup selector = field.findViewById(R.id.simplify_process_toggle);
        selector.getChildAt(index).performClick();
    }

    @Test
    public void mandatoryChoiceMovesButCannotBeCleared() {
        // Not cancelable is the same as required, so isRequired is true.
        field.setCancelable(false);
        assertTrue(field.isRequired());
        assertNull(field.getSelectedId());

        click(1);
        assertEquals(Integer.valueOf(20), field.getSelectedId());
        assertEquals("Used", field.getSelectedLabel());

        // Tapping the selected option again leaves it selected, because a required field cannot be
        // emptied.
        click(1);
        assertEquals(Integer.valueOf(20), field.getSelectedId());

        // Moving from option 1 to option 2 unchecks 1 and checks 2, and both events are logged.
        click(2);
        assertEquals(Integer.valueOf(30), field.getSelectedId());
        assertFalse(field.isEmpty());
        assertTrue(events.contains("1-") && events.contains("2+"));
    }

    @Test
    public void cancelableChoiceCanBeClearedAndReportsNothingSelected() {
        field.setCancelable(true);
        assertFalse(field.isRequired());

        click(0);
        // The second tap on the same option clears it, and the last event logged is "none".
        click(0);

        assertTrue(field.isEmpty());
        assertNull(field.getSelectedId());
        assertEquals("none", events.get(events.size() - 1));
    }

    @Test
    public void anErrorShowsUnderTheButtonsUntilAChoiceIsMade() {
        field.setError("Required");
        View error = field.findViewById(R.id.simplify_process_toggle_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The first choice hides the error view, which setError had made visible.
        click(0);
        assertEquals(View.GONE, error.getVisibility());
    }
}

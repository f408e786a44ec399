/*
 * Attaches a TextChangeListener to an EditText that already holds Mont and checks that each edit
 * delivers a TextChangeEvent with the whole text after the edit and the characters that edit
 * inserted.
 */
package textinput;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextChangeListenerTest {

    @Test
    public void eventCarriesTheWholeTextAndWhatWasTyped() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("Mont");
        List<TextChangeEvent> events = new ArrayList<>();
        // Added after setText, so the initial Mont produces no event and events.get(0) belongs to
        // the append.
        field.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(TextChangeEvent event) {
                events.add(event);
            }
        });

        field.getText().append("real");
        // Deleting the first character inserts nothing, so the second event's inserted text is the
        // empty string.
        field.getText().delete(0, 1);

        assertEquals("Montreal", events.get(0).getValue());
        assertEquals("real", events.get(0).getInsertedText());
        assertEquals("ontreal", events.get(1).getValue());
        assertEquals("", events.get(1).getInsertedText());
    }
}

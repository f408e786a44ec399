package textinput;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that hands on each change as one event: the text afterwards and what was typed.
 */
public abstract class TextChangeListener implements TextWatcher {
    private String insertedText = "";

    public abstract void onTextChanged(TextChangeEvent event);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        insertedText = s.subSequence(start, start + count).toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String inserted = insertedText;
        insertedText = "";
        onTextChanged(new TextChangeEvent(s == null ? "" : s.toString(), inserted));
    }
}

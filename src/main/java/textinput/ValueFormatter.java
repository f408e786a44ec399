package textinput;

/**
 * Turns an edit field's raw value into the text shown for it (for example a price).
 */
public interface ValueFormatter {
    String format(String value);
}

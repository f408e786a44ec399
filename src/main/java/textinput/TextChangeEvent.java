package textinput;

/**
 * An edit field's change: its whole text afterwards and the characters this change typed in
 * (empty for a deletion).
 */
public class TextChangeEvent {
    private final String value;
    private final String insertedText;

    public TextChangeEvent(String value, String insertedText) {
        this.value = value == null ? "" : value;
        this.insertedText = insertedText == null ? "" : insertedText;
    }

    public String getValue() {
        return value;
    }

    public String getInsertedText() {
        return insertedText;
    }
}

package multichoice;

/**
 * One row of a multi-choice dialog: an optional icon (0 for none), the label shown and the value
 * it stands for.
 */
public class MultiChoiceItem {
    private final int iconRes;
    private final String label;
    private final String value;

    public MultiChoiceItem(int iconRes, String label, String value) {
        this.iconRes = iconRes;
        this.label = label;
        this.value = value;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}

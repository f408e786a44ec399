package toggleitems;

import app.toggle.ToggleSelectionListener;

/**
 * A toggle button's key and label; each caller supplies what happens when it is toggled.
 */
public abstract class BaseToggleItem implements ToggleSelectionListener {
    private final String key;
    private final String label;

    public BaseToggleItem(String key, String label) {
        this.key = key;
        this.label = label;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getLabel() {
        return label;
    }
}

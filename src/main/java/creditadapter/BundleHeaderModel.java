/*
 * List item holding optional warning text for the bundle header row. isSameItem ignores the text
 * and matches any other BundleHeaderModel.
 */
package creditadapter;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

public class BundleHeaderModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker {
    private final String text;

    public BundleHeaderModel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean isSameItem(AdapterItem item) {
        return item instanceof BundleHeaderModel;
    }
}

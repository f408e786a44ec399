/*
 * Models a text-only title row, which BottomSheetTitleViewHolder displays.
 */
package app.sheet;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;

public class TitleItem implements AdapterItem {
    private final String title;

    /**
     * Creates a new title item.
     */
    public TitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

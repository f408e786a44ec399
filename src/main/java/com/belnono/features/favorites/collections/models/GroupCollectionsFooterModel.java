/*
 * Marks the footer row in the group collections list; it carries no data.
 */
package com.belnono.features.favorites.collections.models;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

public class GroupCollectionsFooterModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker {
    @Override
    public boolean isSameItem(AdapterItem adapterItem) {
        // Any item counts as the same, even one of another type, since nothing is compared.
        return true;
    }
}

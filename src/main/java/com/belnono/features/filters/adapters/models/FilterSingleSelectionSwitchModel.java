package com.belnono.features.filters.adapters.models;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

/**
 * Backs a single-choice filter shown as a switch, where the current value is turned into an item
 * index.
 */
public class FilterSingleSelectionSwitchModel extends FilterSingleSelectionModel {

    public FilterSingleSelectionSwitchModel(Filter filter, ListingSearchQuery listingSearchQuery) {
        super(filter, listingSearchQuery);
    }

    /**
     * Returns the position of the item whose value equals the argument. A null value maps to index
     * 0, and an unmatched value gives null, so callers must handle a null Integer.
     */
    public Integer getItemIndex(String value) {

        if (value == null) {
            return 0;
        }

        FilterItem[] items = filter.getItems();
        int itemIndex = 0;

        for (FilterItem item : items) {
            if (value.equals(item.getValue())) {
                return itemIndex;
            }
            itemIndex++;
        }
        return null;
    }

    @Override
    public boolean isSameContent(AdapterItem other) {
        // Content is always reported as unchanged, so diffing never marks this row's content as
        // changed; only identity by filter name decides.
        return true;
    }
}

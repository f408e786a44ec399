/*
 * Holds the sort label, computed once at construction from the query, and lets the adapter match
 * rows by that label alone.
 */
package com.belnono.features.filters.adapters.models;

import android.content.Context;

import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.search.SortingController;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import java.util.Objects;

public class FilterSortingModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker, BaseRecyclerAdapter.SameContentChecker {

    private final String label;

    public FilterSortingModel(Context context, ListingSearchQuery listingSearchQuery) {
        this.label = SortingController.getSortLabel(context, listingSearchQuery);
    }

    public String getValue() {
        return label;
    }

    @Override
    public boolean isSameContent(AdapterItem item) {
        // Content and identity use the same test, so two rows with an equal label are both the
        // same item and the same content.
        return isSameItem(item);
    }

    @Override
    public boolean isSameItem(AdapterItem item) {
        if (item instanceof FilterSortingModel) {
            return Objects.equals(((FilterSortingModel) item).getValue(), getValue());
        }

        // Any other adapter item type never matches.
        return false;
    }
}

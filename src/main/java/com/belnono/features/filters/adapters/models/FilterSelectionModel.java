/*
 * Adds to FilterModel the list of selectable items and two abstract hooks that subclasses fill in:
 * the text and the icon shown for the current value.
 */
package com.belnono.features.filters.adapters.models;

import android.content.Context;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FilterSelectionModel extends FilterModel {

    public FilterSelectionModel(Filter filter, ListingSearchQuery listingSearchQuery) {
        super(filter, listingSearchQuery);
    }

    public List<FilterItem> getItems() {
        // A null item array becomes an empty ArrayList. Otherwise the list is a fixed-size view of
        // the filter's array, so add and remove throw, and set writes through to the array.
        return filter.getItems() == null ? new ArrayList<>() : Arrays.asList(filter.getItems());
    }

    public abstract String getDisplayableValue(Context context);

    public abstract int getValueIconId();
}

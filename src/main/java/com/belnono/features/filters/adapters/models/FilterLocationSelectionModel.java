/*
 * Shows the location filter row, which always counts as having a value, so it never falls back to
 * an empty state. The criterion's label is preferred when it is non-empty. Otherwise the
 * single-selection label chain is used, and the row always carries the location icon.
 */
package com.belnono.features.filters.adapters.models;

import android.content.Context;
import android.text.TextUtils;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.ListingSearchQuery;
import com.dralavik.belnono.app.R;

public class FilterLocationSelectionModel extends FilterSingleSelectionModel {
    public FilterLocationSelectionModel(Filter filter, ListingSearchQuery listingSearchQuery) {
        super(filter, listingSearchQuery);
    }

    @Override
    public boolean hasValue() {
        return true;
    }

    @Override
    public String getDisplayableValue(Context context) {
        if (!TextUtils.isEmpty(getListingSearchCriterion().getLabel())) {
            return getListingSearchCriterion().getLabel();
        } else {
            return super.getDisplayableValue(context);
        }
    }

    @Override
    public int getValueIconId() {
        return R.drawable.ic_filter_location;
    }
}

/*
 * Models a filter with a minimum and a maximum bound, each stored as its own criterion under the
 * filter's min and max names. When a criterion is missing from the query, it is created with a
 * default value: the label of the first item in the filter's min or max range, or else the
 * filter's default label. hasValue compares both criteria against these defaults, and
 * getDisplayableValue formats them as a pair.
 */
package com.belnono.features.filters.adapters.models;

import android.content.Context;
import android.text.TextUtils;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.FilterRange;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.dralavik.belnono.app.R;

public class FilterRangeModel extends FilterSelectionModel {

    private final ListingSearchCriterion maxCriterion;
    private final ListingSearchCriterion minCriterion;

    public FilterRangeModel(Filter filter, ListingSearchQuery listingSearchQuery) {
        super(filter, listingSearchQuery);
        // The default is passed in when the criterion is created, so a fresh criterion equals its
        // default and hasValue stays false for it.
        minCriterion = getCriterionOrDefault(listingSearchQuery, filter.getMinName(), getDefaultMinValue());
        maxCriterion = getCriterionOrDefault(listingSearchQuery, filter.getMaxName(), getDefaultMaxValue());
    }

    public ListingSearchCriterion getMaxCriterion() {
        return maxCriterion;
    }

    public ListingSearchCriterion getMinCriterion() {
        return minCriterion;
    }

    @Override
    public boolean hasValue() {
        // Either bound differing from its default is enough; TextUtils.equals treats two nulls as
        // equal.
        return !TextUtils.equals(getMinCriterion().getValue(), getDefaultMinValue()) ||
                !TextUtils.equals(getMaxCriterion().getValue(), getDefaultMaxValue());
    }

    @Override
    public String getDisplayableValue(Context context) {
        String base = "%s-%s";
        base = getFilter().getSelectionType() == Filter.SelectionType.DATE_RANGE ?
        context.getString(R.string.filters_date_range) : base;

        // A null bound shows the filter's default label for date ranges, otherwise the "non
        // applicable" resource. Example: min "10" and max null on a numeric range give "10-"
        // followed by that resource.
        final String noValue = filter.getSelectionType() == Filter.SelectionType.DATE_RANGE ? filter.getDefaultLabel() : context.getString(R.string.non_applicable);
        final String minValue = getMinCriterion().getValue() == null ? noValue : getMinCriterion().getValue();
        final String maxValue = getMaxCriterion().getValue() != null ? getMaxCriterion().getValue() : noValue;
        return String.format(base, minValue, maxValue);
    }

    public String getDefaultMaxValue() {
        return getFilterRangeFirstItem(filter.getMax());
    }

    public String getDefaultMinValue() {
        return getFilterRangeFirstItem(filter.getMin());
    }

    /**
     * Falls back to the filter's default label when the range is null, has no items, or has a null
     * first item.
     */
    private String getFilterRangeFirstItem(FilterRange filterRange) {
        if (filterRange != null && filterRange.getItems() != null && filterRange.getItems().length > 0) {
            FilterItem filterItem = filterRange.getItems()[0];
            if (filterItem != null) {
                return filterItem.getLabel();
            }
        }
        return filter.getDefaultLabel();
    }

    @Override
    public int getValueIconId() {
        return 0;
    }
}

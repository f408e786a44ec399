/*
 * Represents a date-range filter row with all of FilterRangeModel's behavior unchanged; that class
 * switches its formatting when the filter's selection type is DATE_RANGE.
 */
package com.belnono.features.filters.adapters.models;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.ListingSearchQuery;

public class FilterDateRangeModel extends FilterRangeModel {

    public FilterDateRangeModel(Filter filter, ListingSearchQuery listingSearchQuery) {
        super(filter, listingSearchQuery);
    }
}

/*
 * Backs an on/off filter whose state is only whether the query's criterion for this filter holds
 * any non-null value.
 */
package com.belnono.features.filters.adapters.models;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.ListingSearchQuery;

public class FilterSwitchModel extends FilterModel {


    public FilterSwitchModel(Filter filter, ListingSearchQuery listingSearchQuery) {
        super(filter, listingSearchQuery);
    }

    public boolean isChecked() {
        return getListingSearchCriterion().getValue() != null;
    }
}

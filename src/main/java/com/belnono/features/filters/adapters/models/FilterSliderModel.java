/*
 * Backs a numeric slider filter. The top of the range is the largest parsable value among the
 * filter's items. The position is the query criterion's value. Both are read as longs and returned
 * as floats. Two slider models count as the same content when their positions match.
 */
package com.belnono.features.filters.adapters.models;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import parsing.NumberParser;

public class FilterSliderModel extends FilterModel {

    private final boolean isZeroNonApplicable;

    public FilterSliderModel(Filter filter, ListingSearchQuery listingSearchQuery, boolean isZeroNonApplicable) {
        super(filter, listingSearchQuery);
        this.isZeroNonApplicable = isZeroNonApplicable;
    }

    /**
     * Starts at 0, so no items, or only negative, null or unparsable values, give 0; values 5, 20
     * and 12 give 20.
     */
    public float getMaxValue() {
        FilterItem[] items = filter.getItems();

        long maxValue = 0;
        for (FilterItem item : items) {
            try {
                final Long parsedValue = NumberParser.parseLong(item.getValue());

                if (parsedValue != null && parsedValue > maxValue) {
                    maxValue = parsedValue;
                }
            } catch (NumberFormatException exception){
                exception.printStackTrace();
            }
        }

        return maxValue;
    }

    public float getValue() {
        final Long parsedValue = NumberParser.parseLong(getListingSearchCriterion().getValue());

        // A missing criterion value reads as position 0.
        return parsedValue != null ? parsedValue : 0;
    }

    @Override
    public boolean isSameContent(AdapterItem item) {
        if (item instanceof FilterSliderModel) {
            return ((FilterSliderModel) item).getValue() == getValue();
        }

        return super.isSameContent(item);
    }

    public boolean isZeroNonApplicable() {
        return isZeroNonApplicable;
    }
}

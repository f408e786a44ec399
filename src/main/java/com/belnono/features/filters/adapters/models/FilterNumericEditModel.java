/*
 * Backs one numeric text-entry filter, such as a minimum or maximum price. On construction, when
 * the filter reports exactly one selected item, that item's value is written into the criterion if
 * it differs, so getValue starts from the filter's selection. Input length comes from
 * configuration for price filters.
 */
package com.belnono.features.filters.adapters.models;

import android.text.TextUtils;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.filters.utility.ApiFilterName;

import java.util.Objects;

import app.config.SystemConfigRepository;

public class FilterNumericEditModel extends FilterModel {
    public FilterNumericEditModel(Filter filter, ListingSearchQuery listingSearchQuery) {
        super(filter, listingSearchQuery);
        updateListingSearchQueryValue();
    }

    /**
     * Returns the maximum input length; price filters use the configured limit.
     */
    public int getMaxLength() {
        return (Objects.equals(getName(), ApiFilterName.priceMax.name()) ||
                Objects.equals(getName(), ApiFilterName.priceMin.name())
        ) ? SystemConfigRepository.getInstance().getCachedConfigs().getMaxFilterPriceLength() : 100;
    }

    /**
     * Returns the current value for numeric edit filter.
     */
    public String getValue() {
        return getListingSearchCriterion().getValue();
    }

    private void updateListingSearchQueryValue() {
        // With zero or several selected items, the criterion keeps whatever value the query
        // supplied.
        if (getFilter().getSelectedItems() != null && getFilter().getSelectedItems().length == 1){
            final FilterItem[] selectedItem = getFilter().getSelectedItems();
            if (!TextUtils.equals(selectedItem[0].getValue(), getValue())){
                getListingSearchCriterion().setValue(selectedItem[0].getValue());
            }
        }
    }
}

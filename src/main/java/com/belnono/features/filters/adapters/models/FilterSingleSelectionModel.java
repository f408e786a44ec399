/*
 * Models a single-choice filter row. The displayed label is found through a fallback chain that
 * runs from the criterion's values list, to its label, to its single value, to the filter's
 * default label, to the first item's label. The icon comes from the criterion when a value is
 * present, or from the first filter item when that item is the clear option.
 */
package com.belnono.features.filters.adapters.models;

import app.listing.display.ListingIcons;

import android.content.Context;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchQuery;

import java.util.List;

import app.logging.Logger;

public class FilterSingleSelectionModel extends FilterSelectionModel {

    public FilterSingleSelectionModel(Filter filter, ListingSearchQuery listingSearchQuery) {
        super(filter, listingSearchQuery);
    }

    @Override
    public int getValueIconId() {
        // With a value set, the icon name stored on the criterion is used. With no value, the
        // first item's icon is used only when the filter marks that item as the clear option.
        if (hasValue()) {
            if (getListingSearchCriterion() != null) {
                return ListingIcons.getInstance().getBadgeOrCategoryIcon(getListingSearchCriterion().getIcon());
            }
        } else if (getFilter().isFirstFilterItemClear()) {
            return ListingIcons.getInstance().getBadgeOrCategoryIcon(getFilter().getItems()[0].getIconName());
        }
        return 0;
    }

    @Override
    public String getDisplayableValue(Context context) {
        String label = "";
        // Values-list selections win, and their label follows the same rules as multi-selection:
        // one label, or the count for several.
        if (getSelectedItems().length != 0) {
            label = FilterMultiSelectionModel.getLabelForItems(context, getSelectedItems());
        } else if (getListingSearchCriterion() != null && getListingSearchCriterion().getLabel() != null) {
            label = getListingSearchCriterion().getLabel();
        } else if (getSelectedItem() != null) {
            label = getSelectedItem();
        } else if (getDefaultValueLabel() != null) {
            label = getDefaultValueLabel();
        } else {
            // Each link in the chain was null, so the problem is logged and the first item's label
            // is used; with no items the result is null and a second exception is logged.
            Logger.recordException(new Throwable("No label for item list taking first item label."));
            if (getItems().size() > 0) {
                label = getItems().get(0).getLabel();
            } else {
                label = null;
                Logger.recordException(new Throwable("No label for first item."));
            }
        }
        return label;
    }

    public FilterItem[] getSelectedItems() {
        // A null values list gives an empty array. Otherwise each value is looked up in the
        // filter, keeping the criterion's order; an entry may be whatever getFilterItem returns
        // for an unmatched value.
        List<String> values = getListingSearchCriterion() != null ? getListingSearchCriterion().getValues() : null;
        if (values == null) {
            return new FilterItem[0];
        }
        FilterItem[] selectedItems = new FilterItem[getListingSearchCriterion().getValues().size()];
        for (int i = 0; i < selectedItems.length; i++) {
            String selectedItem = getListingSearchCriterion().getValues().get(i);
            selectedItems[i] = filter.getFilterItem(selectedItem);
        }
        return selectedItems;
    }

    public String getSelectedItem() {
        String selectedValue = getListingSearchCriterion() != null ? getListingSearchCriterion().getValue() : null;
        return selectedValue;
    }
}

/*
 * Models a multi-choice filter row. It keeps a local set of selected values, seeded from the
 * criterion's values list. toggleItem changes only that set. updateSelectedValues writes values
 * and a label into the criterion and reseeds the set from it. The static helpers build a
 * criterion, a label or a value list from an array of items. The displayed label follows the local
 * set, while the icon follows the filter's own selected items.
 */
package com.belnono.features.filters.adapters.models;

import app.listing.display.ListingIcons;

import android.content.Context;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterMultiSelectionModel extends FilterSelectionModel {

    private List<FilterItem> visibleOptions;
    /**
     * A HashSet, so duplicate values from the criterion collapse and the iteration order is not
     * the order in which items were picked.
     */
    private Set<String> selectedItems;
    /**
     * Taken from the caller; it also takes part in isSameContent, so an expanded row and a
     * collapsed row differ.
     */
    private boolean isExpanded;

    public FilterMultiSelectionModel(Filter filter,
                                     ListingSearchQuery listingSearchQuery,
                                     boolean isExpanded,
                                     List<FilterItem> visibleOptions) {
        super(filter, listingSearchQuery);
        this.isExpanded = isExpanded;
        this.visibleOptions = visibleOptions;
        this.selectedItems = new HashSet<>();
        selectedItems.addAll(getListingSearchCriterion().getValues());
    }

    public List<FilterItem> getVisibleOptions() {
        return visibleOptions;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isItemSelected(String value) {
        return selectedItems.contains(value);
    }

    /**
     * Only the local set changes; the criterion stays as it was until updateSelectedValues is
     * called.
     */
    public void toggleItem(String value) {
        if (selectedItems.contains(value)) {
            selectedItems.remove(value);
        } else {
            selectedItems.add(value);
        }
    }

    /**
     * Builds a new, standalone criterion named after the filter. Example: two items give both
     * values and the plural "multiple selected" label formatted with 2.
     */
    public static ListingSearchCriterion getCriterionFor(Context context, Filter filter, FilterItem[] items) {
        List<String> values = getValueForItems(items);
        String label = getLabelForItems(context, items);
        ListingSearchCriterion listingSearchCriterion = new ListingSearchCriterion();
        listingSearchCriterion.setName(filter.getName());
        listingSearchCriterion.setValues(values);
        listingSearchCriterion.setLabel(label);
        return listingSearchCriterion;
    }

    @Override
    public String getDisplayableValue(Context context) {
        String displayableValue = "";
        // An empty selection falls back to the filter's default label, or to "" when that label is
        // null.
        if (selectedItems.size() > 0) {
            displayableValue = getLabelForSelectedItems(context);
        } else if (getDefaultValueLabel() != null) {
            displayableValue = getDefaultValueLabel();
        }
        return displayableValue;
    }

    public String getLabelForSelectedItems(Context context) {
        List<FilterItem> filterItems = new ArrayList<>();
        // Each selected value is looked up in the filter; for more than one value only the count
        // affects the label, so the set order does not matter.
        for (String value : selectedItems) {
            FilterItem filterItem = filter.getFilterItem(value);
            filterItems.add(filterItem);
        }
        FilterItem[] items = filterItems.toArray(new FilterItem[0]);
        return getLabelForItems(context, items);
    }

    @Override
    public boolean isSameContent(AdapterItem other) {
        if (other instanceof FilterMultiSelectionModel) {
            return super.isSameContent(other) && ((FilterMultiSelectionModel) other).isExpanded == isExpanded;
        } else {
            return super.isSameContent(other);
        }
    }

    @Override
    public int getValueIconId() {
        // Reads the filter's selected items rather than the local set, so toggling does not change
        // the icon; an icon is shown only for exactly one selected item.
        if (filter.getSelectedItems() != null && filter.getSelectedItems().length == 1) {
            String iconName = filter.getSelectedItems()[0].getIconName();
            return ListingIcons.getInstance().getBadgeOrCategoryIcon(iconName);
        } else {
            return 0;
        }
    }

    public static String getLabelForItems(Context context, FilterItem[] items) {
        // An empty array gives "", one item gives its own label, and more gives the plural
        // resource with the count, for example 4.
        if (items.length == 0) {
            return "";
        } else if (items.length == 1) {
            return items[0].getLabel();
        } else {
            return context.getString(R.string.filters_multiple_values_selected, items.length);
        }
    }

    public static List<String> getValueForItems(FilterItem[] items) {
        List<String> values = new ArrayList<>();
        for (FilterItem item : items) {
            values.add(item.getValue());
        }
        return values;
    }

    /**
     * Walks the filter's items in their declared order and keeps those whose value is in the set.
     * Selected values that match no item are dropped.
     */
    public FilterItem[] getSelectedItems() {
        List<FilterItem> filterItems = new ArrayList<>();
        for (FilterItem item : filter.getItems()) {
            if (selectedItems.contains(item.getValue())) {
                filterItems.add(item);
            }
        }
        return filterItems.toArray(new FilterItem[0]);
    }

    public void updateSelectedValues(List<String> values, String label) {
        getListingSearchCriterion().setValues(values);
        getListingSearchCriterion().setLabel(label);
        // A new set replaces the old one, so values toggled earlier but absent from the given list
        // are discarded.
        selectedItems = new HashSet<>();
        selectedItems.addAll(getListingSearchCriterion().getValues());
    }
}

/*
 * Models a search filter as Gson maps it to and from JSON: selectable items, optional min and max
 * ranges, already selected items and nested sub filters that form a tree. Callers walk the tree
 * with getAllFilters or pick one child with getSubFilterByType. getFilterItem finds an item by
 * value through a map it builds on first use and keeps in itemsMap.
 */
package com.belnono.data.objects;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class Filter implements Serializable {

    private String name;
    private String label;
    /**
     * The no-argument constructor sets this to an empty array, so a filter whose JSON has no items
     * still has an array to loop over.
     */
    private FilterItem[] items;
    private FilterRange min;
    private FilterRange max;
    private int level;
    @SerializedName("selected_items")
    private FilterItem[] selectedItems;
    @SerializedName("selected_min_items")
    private FilterItem[] selectedMinItems;
    @SerializedName("selected_max_items")
    private FilterItem[] selectedMaxItems;
    @SerializedName("selection_type")
    private SelectionType selectionType;
    @SerializedName("sub_filters")
    private Filter[] subFilters;
    @SerializedName("max_name")
    private String maxName;
    @SerializedName("min_name")
    private String minName;
    @SerializedName("default_label")
    private String defaultLabel;
    @SerializedName("data_type")
    private DataType dataType;
    /**
     * Lookup cache for getFilterItem keyed by item value; it stays null until the first lookup and
     * is then filled from the items present at that moment.
     */
    private Map<String, FilterItem> itemsMap;

    /**
     * Gson calls this constructor before setting fields, so JSON without items or selected_items
     * leaves empty arrays rather than null.
     */
    public Filter() {
        selectedItems = new FilterItem[0];
        items = new FilterItem[0];
    }

    /**
     * Leaves items and selectedItems null, unlike the no-argument constructor.
     */
    public Filter(String name, SelectionType selectionType) {
        this.name = name;
        this.selectionType = selectionType;
    }

    public enum SelectionType {
        CUSTOM, BOOLEAN, DATE, DATE_RANGE, PREDEFINED_RANGE, SINGLE_SELECTION, NUMERIC, MULTIPLE_SELECTION
    }

    public enum DataType {
        DYNAMIC, STATIC, USER_DEFINED;
    }

    /**
     * Get this filter and all sub filters.
     *
     * @return List of filters of this filter.
     */
    public List<Filter> getAllFilters() {
        final List<Filter> filters = new ArrayList<>();

        // The filter comes first, then each sub filter's whole subtree in array order: A with
        // children B (holding C) and D gives A, B, C, D.
        filters.add(this);

        if (subFilters != null) {
            for (Filter filter : subFilters) {
                filters.addAll(filter.getAllFilters());
            }
        }

        return filters;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public FilterItem getFilterItem(String itemValue) {
        // When two items share a value, the later one takes the map slot, so only it is returned
        // for that value.
        if (itemsMap == null) {
            itemsMap = new HashMap<>();
            for (FilterItem filterItem : getItems()) {
                itemsMap.put(filterItem.getValue(), filterItem);
            }
        }
        return itemsMap.get(itemValue);
    }

    public FilterItem[] getItems() {
        return items;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public FilterRange getMax() {
        return max;
    }

    public String getMaxName() {
        return maxName;
    }

    public FilterRange getMin() {
        return min;
    }

    public String getMinName() {
        return minName;
    }

    public String getName() {
        return name;
    }

    public FilterItem[] getSelectedItems() {
        return selectedItems;
    }

    public FilterItem[] getSelectedMaxItems() {
        return selectedMaxItems;
    }

    public FilterItem[] getSelectedMinItems() {
        return selectedMinItems;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    /**
     * Returns the sub filter whose name equals the argument, null when there are no sub filters,
     * and the first sub filter when no name matches.
     */
    public Filter getSubFilterByType(String subFilterName) {
        if (getSubFilters() == null) {
            return null;
        }

        for (Filter filter : getSubFilters()) {
            if (filter.getName().equals(subFilterName)) {
                return filter;
            }
        }

        return getSubFilters()[0];
    }

    public Filter[] getSubFilters() {
        return subFilters;
    }

    /**
     * True only when items exist and the first item's value is null or empty, since
     * TextUtils.isEmpty treats both alike.
     */
    public boolean isFirstFilterItemClear() {
        return getItems() != null && getItems().length > 0 && TextUtils.isEmpty(getItems()[0].getValue());
    }

    public void setItems(FilterItem[] items) {
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMax(FilterRange max) {
        this.max = max;
    }

    public void setMin(FilterRange min) {
        this.min = min;
    }

    public void setName(String name) {
        this.name = name;
    }

}

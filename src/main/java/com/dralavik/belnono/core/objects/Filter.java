/*
 * Describes one search filter: a name and labels, a DataType, a SelectionType, the items offered
 * and the items chosen, and for range filters a min and a max FilterRange with their own names and
 * selected items. Filters nest through subFilters, while level is a separate int that nothing here
 * derives from the nesting. Apart from the two constructors the class is getters and setters only,
 * so every field may be unset.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.io.Serializable;

public class Filter implements Serializable {
    /**
     * Three kinds of data a filter can have; only stored here, never acted on.
     */
    public enum DataType {
        DYNAMIC,
        STATIC,
        USER_DEFINED,
    }

    /**
     * Eight ways a filter's values can be picked; FilterRequest reuses this enum for its own
     * selectionType.
     */
    public enum SelectionType {
        CUSTOM,
        BOOLEAN,
        DATE,
        DATE_RANGE,
        PREDEFINED_RANGE,
        SINGLE_SELECTION,
        NUMERIC,
        MULTIPLE_SELECTION
    }


    /**
     * Sets only name and selectionType; every other field keeps its default (null arrays and
     * references, level 0), so callers reading items or subFilters must handle null.
     */
    public Filter(String name, SelectionType selectionType) {
        this.name = name;
        this.selectionType = selectionType;
    }

    /**
     * Leaves every field at its default, for code that creates the object first and fills it
     * through setters.
     */
    public Filter() {
    }

    @c(a = "data_type") private DataType dataType;
    @c(a = "default_label") private String defaultLabel;
    private FilterItem[] items;
    private String label;
    /**
     * Plain int, 0 when never set; the class does not check it against how deep the filter sits
     * among subFilters.
     */
    private int level;
    /**
     * Upper side of a range filter; it goes with maxName and selectedMaxItems, just as min goes
     * with minName and selectedMinItems.
     */
    private FilterRange max;
    @c(a = "max_name") private String maxName;
    private FilterRange min;
    @c(a = "min_name") private String minName;
    private String name;
    /**
     * A separate array from items, so keeping the chosen entries in step with the offered ones is
     * up to the caller.
     */
    @c(a = "selected_items") private FilterItem[] selectedItems;
    @c(a = "selected_max_items") private FilterItem[] selectedMaxItems;
    @c(a = "selected_min_items") private FilterItem[] selectedMinItems;
    @c(a = "selection_type") private SelectionType selectionType;
    /**
     * Child filters of the same class, which lets filters form a tree; null when none were set.
     */
    @c(a = "sub_filters") private Filter[] subFilters;


    /************* GETTERS & SETTERS ******************/

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public FilterItem[] getItems() {
        return items;
    }

    public void setItems(FilterItem[] items) {
        this.items = items;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public FilterRange getMax() {
        return max;
    }

    public void setMax(FilterRange max) {
        this.max = max;
    }

    public String getMaxName() {
        return maxName;
    }

    public void setMaxName(String maxName) {
        this.maxName = maxName;
    }

    public FilterRange getMin() {
        return min;
    }

    public void setMin(FilterRange min) {
        this.min = min;
    }

    public String getMinName() {
        return minName;
    }

    public void setMinName(String minName) {
        this.minName = minName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FilterItem[] getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(FilterItem[] selectedItems) {
        this.selectedItems = selectedItems;
    }

    public FilterItem[] getSelectedMaxItems() {
        return selectedMaxItems;
    }

    public void setSelectedMaxItems(FilterItem[] selectedMaxItems) {
        this.selectedMaxItems = selectedMaxItems;
    }

    public FilterItem[] getSelectedMinItems() {
        return selectedMinItems;
    }

    public void setSelectedMinItems(FilterItem[] selectedMinItems) {
        this.selectedMinItems = selectedMinItems;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(SelectionType selectionType) {
        this.selectionType = selectionType;
    }

    public Filter[] getSubFilters() {
        return subFilters;
    }

    public void setSubFilters(Filter[] subFilters) {
        this.subFilters = subFilters;
    }
}

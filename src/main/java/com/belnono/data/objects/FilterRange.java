/*
 * Pairs a range name with its items, and offers static helpers that turn an item array into a
 * parallel array of labels or values.
 */
package com.belnono.data.objects;

import java.io.Serializable;

public class FilterRange implements Serializable {

    private String name;
    private FilterItem[] items;

    public static String[] getLabelArray(FilterItem[] filterItems) {
        // The result has the input's length and keeps its order, so index i holds the label of
        // item i; a null array throws.
        String[] returnArray = new String[filterItems.length];
        for (int i = 0; i < filterItems.length; i++) {
            returnArray[i] = filterItems[i].getLabel();
        }
        return returnArray;
    }

    public static String[] getValueArray(FilterItem[] filterItems) {
        String[] returnArray = new String[filterItems.length];
        for (int i = 0; i < filterItems.length; i++) {
            returnArray[i] = filterItems[i].getValue();
        }
        return returnArray;
    }

    public FilterItem[] getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public void setItems(FilterItem[] items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }
}

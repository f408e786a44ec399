/*
 * Holds a named array of FilterItem values and offers two static helpers that turn any FilterItem
 * array into matching arrays of labels or values.
 */
package com.dralavik.belnono.core.objects;

import java.io.Serializable;

public class FilterRange implements Serializable {
    private FilterItem[] items;
    private String name;

    /************* GETTERS & SETTERS ******************/

    public FilterItem[] getItems() {
        return items;
    }

    public void setItems(FilterItem[] items) {
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The result has the same length and order as items, so index i here and index i in
     * getValueArray's result refer to the same item; an empty array gives an empty result, and
     * items and each element must be non-null.
     */
    public static String[] getLabelArray(FilterItem[] items) {
        String[] array = new String[items.length];
        for (int i = 0; i < items.length; i++)
            array[i] = items[i].getLabel();
        return array;
    }

    /**
     * Same walk as getLabelArray but collects getValue, so the two arrays line up index for index.
     */
    public static String[] getValueArray(FilterItem[] items) {
        String[] array = new String[items.length];
        for (int i = 0; i < items.length; i++)
            array[i] = items[i].getValue();
        return array;
    }
}

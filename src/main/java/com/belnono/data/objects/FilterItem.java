/*
 * Holds one selectable filter choice as an icon name, label and value, read by Gson with icon_name
 * as the icon key.
 */
package com.belnono.data.objects;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class FilterItem implements Serializable {

    @SerializedName("icon_name")
    private String iconName;
    private String label;
    private String value;

    /**
     * Starts the value as an empty string, so an item whose JSON lacks a value compares and is
     * looked up by "" rather than null.
     */
    public FilterItem() {
        value = "";
    }

    public FilterItem(String iconName, String label, String value) {
        this.iconName = iconName;
        this.label = label;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof FilterItem) {
            FilterItem clientFilterItem = (FilterItem) o;
            // TextUtils.equals treats two nulls as equal, so items match only when icon name,
            // label and value all agree.
            equal = TextUtils.equals(iconName, clientFilterItem.iconName)
                    && TextUtils.equals(label, clientFilterItem.label)
                    && TextUtils.equals(value, clientFilterItem.value);
        }
        return equal;
    }

    public String getIconName() {
        return iconName;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

}

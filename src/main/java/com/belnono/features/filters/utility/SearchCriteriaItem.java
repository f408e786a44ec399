/*
 * Serializable label and value pair; the constructor always sets the image resource id to 0, and
 * only the value has a getter.
 */
package com.belnono.features.filters.utility;

import java.io.Serializable;

public class SearchCriteriaItem implements Serializable {

    private String label;
    private String value;
    private int imageResId;

    public SearchCriteriaItem(String label, String value) {
        this.label = label;
        this.value = value;
        this.imageResId = 0;
    }

    public String getValue() {
        return value;
    }
}

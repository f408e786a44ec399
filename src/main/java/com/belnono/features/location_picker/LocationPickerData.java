/*
 * Serializable holder for the location picker's search term, so it can travel in an Intent or
 * Bundle.
 */
package com.belnono.features.location_picker;

import java.io.Serializable;

public class LocationPickerData implements Serializable {
    private String searchTerm;


    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }
}

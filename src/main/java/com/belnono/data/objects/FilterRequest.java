/*
 * Carries the level, name, search query and selection type that identify a filter to request, with
 * the selection type serialized under selection_type.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class FilterRequest {

    private int level;
    private String name;
    private ListingSearchQuery query;
    @SerializedName("selection_type")
    private Filter.SelectionType selectionType;

    /**
     * Leaves level at zero and the other fields null, for Gson or for filling through the setters.
     */
    public FilterRequest() {
    }

    /**
     * Uses Filter.SelectionType, so a request and a Filter share the same selection constants.
     */
    public FilterRequest(int level, String name, ListingSearchQuery query, Filter.SelectionType
            selectionType) {
        this.level = level;
        this.name = name;
        this.query = query;
        this.selectionType = selectionType;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public ListingSearchQuery getQuery() {
        return query;
    }

    public Filter.SelectionType getSelectionType() {
        return selectionType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuery(ListingSearchQuery query) {
        this.query = query;
    }

    public void setSelectionType(Filter.SelectionType selectionType) {
        this.selectionType = selectionType;
    }

}

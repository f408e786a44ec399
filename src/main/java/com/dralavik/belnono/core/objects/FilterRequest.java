/*
 * Bundles the inputs for a request about one filter: its level, its name, its Filter.SelectionType
 * and the ListingSearchQuery it applies to, stored as given with no checks.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

public class FilterRequest {

    private int level;
    private String name;
    private ListingSearchQuery query;
    @c(a = "selection_type") private Filter.SelectionType selectionType;

    /**
     * Leaves level at 0 and the other three fields null until setters are called.
     */
    public FilterRequest() {
    }

    /**
     * Takes level, name and selectionType of the same types a Filter holds, so a request can be
     * built from a Filter's getters plus the current query.
     */
    public FilterRequest(int level, String name, ListingSearchQuery query, Filter.SelectionType selectionType) {
        this.level = level;
        this.name = name;
        this.query = query;
        this.selectionType = selectionType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ListingSearchQuery getQuery() {
        return query;
    }

    public void setQuery(ListingSearchQuery query) {
        this.query = query;
    }

    public Filter.SelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(Filter.SelectionType selectionType) {
        this.selectionType = selectionType;
    }
}

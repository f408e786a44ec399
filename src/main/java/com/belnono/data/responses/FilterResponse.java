/*
 * Holds an array of search filters with the keywords, a selected count read from the JSON key
 * nb_selected, and a total. getAllFilters merges the lists that each top-level filter reports into
 * one list.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.Filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class FilterResponse implements Serializable {
    private Filter[] filters;
    private String keywords;
    @SerializedName("nb_selected")
    private int nbSelected;
    private int total;

    /**
     * Builds a new list on each call and appends each filter's own getAllFilters result in array
     * order; filters yielding 3 and 2 entries give a list of 5. A null filters array throws
     * NullPointerException.
     */
    public List<Filter> getAllFilters() {
        List<Filter> searchResultFiltersList = new ArrayList();
        for (Filter filter : this.filters) {
            searchResultFiltersList.addAll(filter.getAllFilters());
        }
        return searchResultFiltersList;
    }

    public Filter[] getFilters() {
        return this.filters;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public int getNbSelected() {
        return this.nbSelected;
    }

    public int getTotal() {
        return this.total;
    }

    public void setFilters(Filter[] filters) {
        this.filters = filters;
    }

    public void setNbSelected(int nbSelected) {
        this.nbSelected = nbSelected;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

/*
 * Bundles a search query with its name and two flags, one for generating alerts and one for
 * notifications, written under the JSON keys is_generating_alerts and is_generating_notifs. An
 * instance can be built empty and filled through setters, built from all four values, or copied
 * field by field from a SavedSearchInfo.
 */
package com.belnono.data.requestobjects;

import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.SavedSearchInfo;

import com.google.gson.annotations.SerializedName;

public class SaveSearchQueryRequest {
    @SerializedName("is_generating_alerts")
    private boolean isGeneratingAlerts;
    @SerializedName("is_generating_notifs")
    private boolean isGeneratingNotifs;
    private String name;
    private ListingSearchQuery query;

    public SaveSearchQueryRequest() {
    }

    /**
     * The order is the alerts flag, then the notifications flag, then name and query; the two
     * booleans are easy to swap at a call site.
     */
    public SaveSearchQueryRequest(boolean isGeneratingAlerts, boolean isGeneratingNotifs, String name, ListingSearchQuery listingSearchQuery) {
        this.isGeneratingAlerts = isGeneratingAlerts;
        this.isGeneratingNotifs = isGeneratingNotifs;
        this.name = name;
        this.query = listingSearchQuery;
    }

    /**
     * Copies the four values out of the saved search and shares the query object with it. A null
     * argument throws NullPointerException.
     */
    public SaveSearchQueryRequest(SavedSearchInfo savedSearchInfo) {
        this.isGeneratingAlerts = savedSearchInfo.isGeneratingAlerts();
        this.isGeneratingNotifs = savedSearchInfo.isGeneratingNotifs();
        this.name = savedSearchInfo.getName();
        this.query = savedSearchInfo.getQuery();
    }

    public String getName() {
        return this.name;
    }

    public ListingSearchQuery getQuery() {
        return this.query;
    }

    public boolean isGeneratingAlerts() {
        return this.isGeneratingAlerts;
    }

    public boolean isGeneratingNotifs() {
        return this.isGeneratingNotifs;
    }

    public void setGeneratingAlerts(boolean isGeneratingAlerts) {
        this.isGeneratingAlerts = isGeneratingAlerts;
    }

    public void setGeneratingNotifs(boolean isGeneratingNotifs) {
        this.isGeneratingNotifs = isGeneratingNotifs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuery(ListingSearchQuery listingSearchQuery) {
        this.query = listingSearchQuery;
    }
}

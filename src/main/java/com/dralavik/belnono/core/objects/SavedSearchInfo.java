package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;
import com.dralavik.belnono.util.model.BaseModel;

/**
 * The information of a SavedSearch: the query, the interactions, creation date, ...
 */
public class SavedSearchInfo extends BaseModel {

    public static final String INTENT_NAME = "SavedSearchInfo.INTENT_NAME";

    @SerializedName("creation_date")
    private String creationDate;

    private boolean editable;

    @SerializedName("is_filters_editable")
    private boolean isFiltersEditable;

    @SerializedName("is_generating_alerts")
    private boolean isGeneratingAlerts;

    @SerializedName("is_generating_notifs")
    private boolean isGeneratingNotifs;

    private String name;

    private String savedSearchId;

    private ListingSearchQuery query;

    public SavedSearchInfo() {
    }

    public SavedSearchInfo(String creationDate, boolean editable, boolean isFiltersEditable, boolean isGeneratingAlerts, boolean isGeneratingNotifs, String name, ListingSearchQuery query) {
        this.creationDate = creationDate;
        this.editable = editable;
        this.isFiltersEditable = isFiltersEditable;
        this.isGeneratingAlerts = isGeneratingAlerts;
        this.isGeneratingNotifs = isGeneratingNotifs;
        this.name = name;
        this.query = query;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isFiltersEditable() {
        return isFiltersEditable;
    }

    public void setFiltersEditable(boolean filtersEditable) {
        isFiltersEditable = filtersEditable;
    }

    public boolean isGeneratingAlerts() {
        return isGeneratingAlerts;
    }

    public void setGeneratingAlerts(boolean generatingAlerts) {
        isGeneratingAlerts = generatingAlerts;
    }

    public boolean isGeneratingNotifs() {
        return isGeneratingNotifs;
    }

    public void setGeneratingNotifs(boolean generatingNotifs) {
        isGeneratingNotifs = generatingNotifs;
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

    public String getSavedSearchId() {
        return savedSearchId;
    }

    public void setSavedSearchId(String savedSearchId) {
        this.savedSearchId = savedSearchId;
    }
}

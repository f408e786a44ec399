/*
 * Describes one saved search: its id, name, creation date, flags for alerts, notifications and
 * editable filters, and the ListingSearchQuery it runs. A State value records whether it is in the
 * normal view or the undo view, and INTENT_NAME is a constant string key.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SavedSearchInfo implements Serializable {

    public static final String INTENT_NAME = "SavedSearchInfo.INTENT_NAME";
    public enum State { NORMAL_VIEW, UNDO_VIEW }

    @SerializedName("creation_date") private String creationDate;
    private long id;
    @SerializedName("is_filters_editable") private boolean isFiltersEditable;
    @SerializedName("is_generating_alerts") private boolean isGeneratingAlerts;
    @SerializedName("is_generating_notifs") private boolean isGeneratingNotifs;
    private String name;
    private ListingSearchQuery query;
    /**
     * Has no annotation and no value from any method here except setState, so it stays null until
     * set.
     */
    private State state;

    public String getCreationDate() {
        return creationDate;
    }
    public long getId() {
        return id;
    }
    /**
     * Returns an empty string when no query is set, so callers need not null-check the query;
     * otherwise it returns whatever the query holds, unchecked here.
     */
    public String getKeywords() {
        return getQuery() == null ? "" : getQuery().getKeywords();
    }
    public String getName() {
        return name;
    }
    public ListingSearchQuery getQuery() {
        return query;
    }
    public State getState() {
        return state;
    }

    public boolean isFiltersEditable() {
        return isFiltersEditable;
    }
    public boolean isGeneratingAlerts() {
        return isGeneratingAlerts;
    }
    public boolean isGeneratingNotifs() {
        return isGeneratingNotifs;
    }

    public void setFiltersEditable(boolean filtersEditable) {
        isFiltersEditable = filtersEditable;
    }
    public void setGeneratingAlerts(boolean generatingAlerts) {
        isGeneratingAlerts = generatingAlerts;
    }
    public void setGeneratingNotifs(boolean generatingNotifs) {
        isGeneratingNotifs = generatingNotifs;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setState(State state) {
        this.state = state;
    }

}

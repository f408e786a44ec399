/*
 * Extends BaseSearch with what a stored search adds: its name, creation date, flags for editing
 * filters, alerts and notifications, and two criteria strings. toString is overridden to build a
 * form-encoded fragment. That fragment carries only the name and the alert and notification flags,
 * under the same keys as their JSON fields.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;
import com.dralavik.belnono.util.UrlEncoder;
import com.dralavik.belnono.util.search.BaseSearch;

import java.io.Serializable;
import java.util.Date;

public class SavedSearch extends BaseSearch implements Serializable {
    private String name;
    @SerializedName("creation_date")
    private Date date;
    @SerializedName("is_filters_editable")
    private boolean isFiltersEditable;
    @SerializedName("is_generating_alerts")
    private boolean isGeneratingAlerts;
    @SerializedName("is_generating_notifs")
    private boolean isGeneratingNotifications;

    /**
     * Starts true. The class declares no constructor, so the implicit no-arg one applies this
     * default, and Gson keeps it when the JSON lacks the skipSearchCriteria key.
     */
    private boolean skipSearchCriteria = true;

    @SerializedName("persisted_criteria")
    private String persistedCriteria;

    @SerializedName("search_criteria_params")
    private String searchCriteriaParams;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isFiltersEditable() {
        return isFiltersEditable;
    }

    public void setIsFiltersEditable(boolean isFiltersEditable) {
        this.isFiltersEditable = isFiltersEditable;
    }

    public boolean isGeneratingAlerts() {
        return isGeneratingAlerts;
    }

    public void setIsGeneratingAlerts(boolean isGeneratingAlerts) {
        this.isGeneratingAlerts = isGeneratingAlerts;
    }

    public boolean isGeneratingNotifications() {
        return isGeneratingNotifications;
    }

    public void setIsGeneratingNotifications(boolean isGeneratingNotifications) {
        this.isGeneratingNotifications = isGeneratingNotifications;
    }

    public String getPersistedCriteria() {
        return persistedCriteria;
    }

    public void setPersistedCriteria(String persistedCriteria) {
        this.persistedCriteria = persistedCriteria;
    }

    public boolean isSkipSearchCriteria() {
        return skipSearchCriteria;
    }

    public void setSkipSearchCriteria(boolean skipSearchCriteria) {
        this.skipSearchCriteria = skipSearchCriteria;
    }

    public void setSearchCriteriaParams(String searchCriteriaParams) {
        this.searchCriteriaParams = searchCriteriaParams;
    }

    public String getSearchCriteriaParams() {
        return searchCriteriaParams;
    }

    /**
     * Builds name=<encoded name>&is_generating_alerts=<flag>&is_generating_notifs=<flag>, passing
     * the name through UrlEncoder.encode and writing the booleans as true or false. For a search
     * with alerts on and notifications off, the tail reads
     * &is_generating_alerts=true&is_generating_notifs=false. Filters, date and criteria are left
     * out.
     */
    @Override
    public String toString() {
        return
                "name=" + UrlEncoder.encode(name) +
                        "&is_generating_alerts=" + isGeneratingAlerts +
                        "&is_generating_notifs=" + isGeneratingNotifications;
    }

}

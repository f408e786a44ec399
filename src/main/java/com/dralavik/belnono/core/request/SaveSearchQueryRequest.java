/*
 * Holds a request to save a search: its name, the search query, and two flags for alerts and
 * notifications. Gson maps the flags to snake_case JSON keys. The request can be built field by
 * field, or copied from a SavedSearchInfo so that an existing saved search can be resent.
 */
package com.dralavik.belnono.core.request;

import com.google.gson.annotations.SerializedName;
import com.dralavik.belnono.core.objects.ListingSearchQuery;
import com.dralavik.belnono.core.objects.SavedSearchInfo;

public class SaveSearchQueryRequest {
	/**
	 * Without this annotation Gson would use the Java field name; the JSON key is
	 * is_generating_alerts.
	 */
	@SerializedName("is_generating_alerts")
	private boolean isGeneratingAlerts;

	/**
	 * Serialized under the JSON key is_generating_notifs.
	 */
	@SerializedName("is_generating_notifs")
	private boolean isGeneratingNotifs;

	private String name;

	private ListingSearchQuery query;

	public SaveSearchQueryRequest() {
	}

	public SaveSearchQueryRequest(boolean isGeneratingAlerts,
	                              boolean isGeneratingNotifs,
	                              String name, ListingSearchQuery query) {
		this.isGeneratingAlerts = isGeneratingAlerts;
		this.isGeneratingNotifs = isGeneratingNotifs;
		this.name = name;
		this.query = query;
	}

	/**
	 * Copies the four values from info at construction time, so later changes to info don't reach
	 * this request. A null info throws NullPointerException.
	 */
	public SaveSearchQueryRequest(SavedSearchInfo info) {
		this.isGeneratingAlerts = info.isGeneratingAlerts();
		this.isGeneratingNotifs = info.isGeneratingNotifs();
		this.name = info.getName();
		this.query = info.getQuery();
	}

	public boolean isGeneratingAlerts() {
		return isGeneratingAlerts;
	}

	public void setGeneratingAlerts(boolean isGeneratingAlerts) {
		this.isGeneratingAlerts = isGeneratingAlerts;
	}

	public boolean isGeneratingNotifs() {
		return isGeneratingNotifs;
	}

	public void setGeneratingNotifs(boolean isGeneratingNotifs) {
		this.isGeneratingNotifs = isGeneratingNotifs;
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
}

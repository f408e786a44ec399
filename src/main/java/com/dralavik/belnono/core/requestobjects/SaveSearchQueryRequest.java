/*
 * Holds a search to save: its name, its listing search query and two flags for whether it
 * generates alerts and notifications. It can be filled one field at a time or built in one step
 * from a SavedSearchInfo, and it does not implement Serializable.
 */
package com.dralavik.belnono.core.requestobjects;

import com.google.a.a.c;
import com.dralavik.belnono.core.objects.ListingSearchQuery;
import com.dralavik.belnono.core.objects.SavedSearchInfo;

public class SaveSearchQueryRequest
{
    @c(a = "is_generating_alerts")
    private boolean isGeneratingAlerts;
    @c(a = "is_generating_notifs")
    private boolean isGeneratingNotifs;
    private String name;
    private ListingSearchQuery query;

    public SaveSearchQueryRequest()
    {
    }

    public SaveSearchQueryRequest(boolean isGeneratingAlerts, boolean isGeneratingNotifs, String name,
                                  ListingSearchQuery query)
    {
        this.isGeneratingAlerts = isGeneratingAlerts;
        this.isGeneratingNotifs = isGeneratingNotifs;
        this.name = name;
        this.query = query;
    }

    /**
     * Copies the four values returned by info's getters, so info must be non-null. The query is
     * stored as getQuery returns it, so both objects refer to that same query object.
     */
    public SaveSearchQueryRequest(SavedSearchInfo info)
    {
        isGeneratingAlerts = info.isGeneratingAlerts();
        isGeneratingNotifs = info.isGeneratingNotifs();
        name = info.getName();
        query = info.getQuery();
    }

    public boolean isGeneratingAlerts()
    {
        return isGeneratingAlerts;
    }

    /**
     * The setter names drop the "is" prefix that the field and getter keep.
     */
    public void setGeneratingAlerts(boolean generatingAlerts)
    {
        isGeneratingAlerts = generatingAlerts;
    }

    public boolean isGeneratingNotifs()
    {
        return isGeneratingNotifs;
    }

    public void setGeneratingNotifs(boolean generatingNotifs)
    {
        isGeneratingNotifs = generatingNotifs;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ListingSearchQuery getQuery()
    {
        return query;
    }

    public void setQuery(ListingSearchQuery query)
    {
        this.query = query;
    }
}

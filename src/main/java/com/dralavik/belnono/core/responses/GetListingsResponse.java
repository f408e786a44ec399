/*
 * Wraps an array of listing summaries that is null until set and is returned by reference, not
 * copied.
 */
package com.dralavik.belnono.core.responses;

import com.dralavik.belnono.core.objects.ListingSummary;

import java.io.Serializable;

/**
 * Get listings response object
 *
 */
public class GetListingsResponse implements Serializable
{
    private ListingSummary[] ads;

    public ListingSummary[] getAds()
    {
        return ads;
    }

    public void setAds(ListingSummary[] ads)
    {
        this.ads = ads;
    }
}

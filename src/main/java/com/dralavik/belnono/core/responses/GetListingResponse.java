/*
 * Holds one listing's detail together with the other listings of its advertiser. The one-argument
 * constructor sets only the listing, so the other listings stay null until
 * setOtherAdvertiserListings is called or the field is filled some other way.
 */
package com.dralavik.belnono.core.responses;

import com.google.a.a.c;
import com.dralavik.belnono.core.objects.AdOtherListings;
import com.dralavik.belnono.core.objects.ListingDetail;

import java.io.Serializable;

public class GetListingResponse implements Serializable
{
    private ListingDetail ad;
    @c(a = "other_advertiser_listings")    private AdOtherListings otherAdvertiserListings;

    public GetListingResponse()
    {
    }

    public GetListingResponse(ListingDetail ad)
    {
        this.ad = ad;
    }

    public ListingDetail getAd()
    {
        return ad;
    }

    public void setAd(ListingDetail ad)
    {
        this.ad = ad;
    }

    public AdOtherListings getOtherAdvertiserListings()
    {
        return otherAdvertiserListings;
    }

    public void setOtherAdvertiserListings(AdOtherListings otherAdvertiserListings)
    {
        this.otherAdvertiserListings = otherAdvertiserListings;
    }
}

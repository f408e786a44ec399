/*
 * Holds the gallery results as a list, which stays null after the no-argument constructor and is
 * stored and returned by reference.
 */
package com.dralavik.belnono.core.responses;

import com.dralavik.belnono.core.objects.GalleryResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gallery response object
 *
 */
public class GalleryResponse implements Serializable
{
    private ArrayList<GalleryResult> ads;

    public GalleryResponse()
    {
    }

    public GalleryResponse(ArrayList<GalleryResult> ads)
    {
        this.ads = ads;
    }

    public ArrayList<GalleryResult> getAds()
    {
        return ads;
    }

    public void setAds(ArrayList<GalleryResult> ads)
    {
        this.ads = ads;
    }
}

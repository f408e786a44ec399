/*
 * Holds the result of a listing image upload: a list of upload details and a list of category
 * suggestions based on the images. The no-argument constructor leaves both lists null. The
 * two-argument constructor and the setters store the lists they are given, and the getters return
 * those same lists, so a change made through one reference shows in the other.
 */
package com.dralavik.belnono.core.responses;

import com.dralavik.belnono.core.objects.ListingImageUploadDetail;
import com.dralavik.belnono.core.objects.SuggestedCategory;

import java.util.ArrayList;

public class MobileApiListingImageUploadResult
{
    private ArrayList<ListingImageUploadDetail> details;

    private ArrayList<SuggestedCategory> imageBasedCategorySuggestions;

    public MobileApiListingImageUploadResult()
    {
    }

    public MobileApiListingImageUploadResult(ArrayList<ListingImageUploadDetail> details, ArrayList<SuggestedCategory> imageBasedCategorySuggestions)
    {
        this.details = details;
        this.imageBasedCategorySuggestions = imageBasedCategorySuggestions;
    }

    public ArrayList<ListingImageUploadDetail> getDetails()
    {
        return details;
    }

    public void setDetails(ArrayList<ListingImageUploadDetail> details)
    {
        this.details = details;
    }

    public ArrayList<SuggestedCategory> getImageBasedCategorySuggestions()
    {
        return imageBasedCategorySuggestions;
    }

    public void setImageBasedCategorySuggestions(ArrayList<SuggestedCategory> imageBasedCategorySuggestions)
    {
        this.imageBasedCategorySuggestions = imageBasedCategorySuggestions;
    }
}

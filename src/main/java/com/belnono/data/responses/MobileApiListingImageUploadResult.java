/*
 * Carries the outcome of a listing image upload: a list of per-image upload details alongside a
 * list of suggested categories. It is filled either by the two-argument constructor or by the
 * setters after the no-argument one, and the setters keep the given list references as they are.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.ListingImageUploadDetail;
import com.belnono.data.objects.SuggestedCategory;

import java.util.ArrayList;

public class MobileApiListingImageUploadResult {

    private ArrayList<ListingImageUploadDetail> details;
    private ArrayList<SuggestedCategory> imageBasedCategorySuggestions;


    /**
     * Unlike the other response types here, this constructor leaves both lists null until they are
     * set.
     */
    public MobileApiListingImageUploadResult() {}

    public ArrayList<ListingImageUploadDetail> getDetails() {
        return details;
    }

    public ArrayList<SuggestedCategory> getImageBasedCategorySuggestions() {
        return imageBasedCategorySuggestions;
    }

    public void setDetails(ArrayList<ListingImageUploadDetail> details) {
        this.details = details;
    }

    public void setImageBasedCategorySuggestions(ArrayList<SuggestedCategory> imageBasedCategorySuggestions) {
        this.imageBasedCategorySuggestions = imageBasedCategorySuggestions;
    }

    public MobileApiListingImageUploadResult(ArrayList<ListingImageUploadDetail> details, ArrayList<SuggestedCategory> imageBasedCategorySuggestions) {
        this.details = details;
        this.imageBasedCategorySuggestions = imageBasedCategorySuggestions;
    }
}

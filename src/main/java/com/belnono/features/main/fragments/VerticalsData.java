/*
 * Holds the category segment and subcategory picked in the verticals sheet. Being Serializable
 * lets VerticalsFragment keep it in its persisted bundle, so both values can be read back when the
 * image picker's result arrives after the user returns.
 */
package com.belnono.features.main.fragments;

import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.objects.SubCategory;

import java.io.Serializable;

public class VerticalsData implements Serializable {
    private MobileAdCategorySegment selectedCategorySegment;
    private SubCategory selectedSubCategory;

    public MobileAdCategorySegment getSelectedCategorySegment() {
        return selectedCategorySegment;
    }

    public SubCategory getSelectedSubCategory() {
        return selectedSubCategory;
    }

    public void setSelectedCategorySegment(MobileAdCategorySegment selectedCategorySegment) {
        this.selectedCategorySegment = selectedCategorySegment;
    }

    public void setSelectedSubCategory(SubCategory selectedSubCategory) {
        this.selectedSubCategory = selectedSubCategory;
    }
}

/*
 * Wraps the list of per-category advertiser-type applicability read from one JSON key. It has no
 * setters, so only deserialization fills it.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

public class MobileAdvertiseFlowContext {

    @SerializedName("all_category_advertiser_types_applicability")
    private MobileCategoryAdvertiserTypeApplicability[] allCategoryAdvertiserTypesApplicability;

    public MobileCategoryAdvertiserTypeApplicability[] getAllCategoryAdvertiserTypesApplicability() {
        return allCategoryAdvertiserTypesApplicability;
    }
}

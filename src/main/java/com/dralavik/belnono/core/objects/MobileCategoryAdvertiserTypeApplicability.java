/*
 * Pairs one category id with the advertiser types that apply to it, as read from JSON. categoryId
 * is 0 when its key is absent.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

public class MobileCategoryAdvertiserTypeApplicability {

    @SerializedName("applicable_advertiser_types")
    private AdAdvertiserType[] applicableAdvertiserTypes;

    @SerializedName("category_id")
    private long categoryId;

    public AdAdvertiserType[] getApplicableAdvertiserTypes() {
        return applicableAdvertiserTypes;
    }

    public long getCategoryId() {
        return categoryId;
    }
}

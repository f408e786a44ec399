/*
 * Read-only Gson model of one badge: a code and a logo URL taken from the key logo_url.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

public class CarFaxBadgeInfo {

    private String code;

    @SerializedName("logo_url")
    private String logoUrl;

    public String getCode() {
        return code;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}

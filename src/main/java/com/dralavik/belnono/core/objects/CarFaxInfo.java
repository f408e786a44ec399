/*
 * Read-only Gson model holding an array of badges plus logo and report URLs, mapped from logo_url
 * and report_url. It has no setters, and badges is null when absent.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

public class CarFaxInfo {

    private CarFaxBadgeInfo[] badges;

    @SerializedName("logo_url")
    private String logoUrl;

    @SerializedName("report_url")
    private String reportUrl;

    public CarFaxBadgeInfo[] getBadges() {
        return badges;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}

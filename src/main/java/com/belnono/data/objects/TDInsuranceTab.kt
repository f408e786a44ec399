/*
 * Holds an insurance tab's link templates and fills their timestamp and advertising-id
 * placeholders on request.
 */
package com.belnono.data.objects

import com.belnono.features.shared.services.ads.utility.AdIdProvider

import time.DateProvider

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TDInsuranceTab(
    @SerializedName("cta_link") val ctaLink: String = "",
    @SerializedName("bold_text") val boldText: String = "",
    @SerializedName("lead_link") val leadLink: String? = "",
    @SerializedName("impression_link") val impressionLink: String?
) : Serializable {

    companion object {
        val ordQueryKey = "[TIMESTAMP]"
        val rdidQueryKey = "[RDID]"
    }

    fun getImpressionUrl(adIdProvider: AdIdProvider): String? = url(adIdProvider, impressionLink)

    fun getLeadUrl(adIdProvider: AdIdProvider): String? = url(adIdProvider, leadLink)

    /**
     * Returns null when the link or the ad id is null; otherwise every occurrence of both
     * placeholders is replaced, so "x?t=[TIMESTAMP]&id=[RDID]" gets now's text and the ad id.
     */
    fun url(adIdProvider: AdIdProvider, link: String?): String? {
        val adId = adIdProvider.getAdId()
        return if (link == null || adId == null) null else link
            .replace(ordQueryKey, DateProvider.now().toString())
            .replace(rdidQueryKey, adId)
    }

}

/*
 * Header-bidding entry with a feature mode, a priority and an optional custom target that the
 * listing ad context adds to its targeting.
 */
package com.belnono.data.objects

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class DFPContextHeaderBidding(
    @SerializedName("feature_mode") val featureMode: String? = null,
    val priority: Int = 0,
    @SerializedName("custom_target") val customTarget: ListingSearchDFPContextTarget? = null
): Serializable{
    companion object {
        val AMAZON = "AMAZON"
    }
}

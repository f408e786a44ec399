/*
 * Carries the interstitial ad display URL and whether it is active, defaulting to empty and off.
 */
package com.belnono.data.objects

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class MobileApiPublicityApplicativeContext(
    @SerializedName("interstitial_display_url") val interstitialDisplayUrl: String = "",
    @SerializedName("is_interstitial_activated") val isInterstitialActivated: Boolean = false
) : Serializable

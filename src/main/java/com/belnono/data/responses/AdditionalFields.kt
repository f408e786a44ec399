/*
 * Optional extra values read by the notification converters; every field is nullable and defaults
 * to null, so missing keys simply stay null.
 */
package com.belnono.data.responses

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdditionalFields
constructor(
    val listingCount: Int? = null,
    val savedSearchId: Long? = null,
    val publicId: Long? = null,
    val conversationId: Long? = null,
    @SerializedName("deeplink")
    val deepLink: String? = null,
    val applicableUpgradeLevel: String? = null,
    val upgradeTitle: String? = null,
    val upgradeMessage: String? = null,
    val upgradeVersion: String? = null

) : Serializable

/*
 * Describes one tracking value whose type is text meant to match a Type enum name.
 */
package com.belnono.data.objects

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class MobileApiTrackingContextValue(
    val key: String,
    val type: String,
    val value: String,
    @SerializedName("product_key") val productKey: String?
) : Serializable {

    enum class Type { STRING, LONG, DOUBLE }

    /**
     * Uses productKey when present, otherwise falls back to key.
     */
    fun getDimensionKey() = productKey ?: key

}

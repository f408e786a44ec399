/*
 * Sorts the received tracking context values by their type text into three maps, each keyed by the
 * value entry itself and rebuilt on every access.
 */
package com.belnono.data.objects

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class MobileApiTrackingContext(
    @SerializedName("context_values") private val contextValues: List<MobileApiTrackingContextValue> = ArrayList()
) : Serializable {

    val doubles: Map<MobileApiTrackingContextValue, Double>
        get() = contextValues.filter { it.type == MobileApiTrackingContextValue.Type.DOUBLE.name && it.value.toDoubleOrNull() != null }
            .associateWith { it.value.toDouble() }

    val longs: Map<MobileApiTrackingContextValue, Long>
        get() = contextValues.filter { it.type == MobileApiTrackingContextValue.Type.LONG.name && it.value.toLongOrNull() != null }
            .associateWith { it.value.toLong() }

    /**
     * STRING entries keep their raw text with no parsing.
     */
    val strings: Map<MobileApiTrackingContextValue, String>
        get() = contextValues.filter { it.type == MobileApiTrackingContextValue.Type.STRING.name }
            .associateWith { it.value }

}

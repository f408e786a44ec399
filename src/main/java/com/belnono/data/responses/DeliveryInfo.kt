/*
 * Holds a sent time, an id and a read flag, and parses the sent time into epoch milliseconds each
 * time timestamp is read.
 */
package com.belnono.data.responses

import dates.DateFormats
import java.io.Serializable

data class DeliveryInfo(
    val sentTimestamp: String = "",
    val id: String = "",
    var read: Boolean = false
) : Serializable {
    val timestamp: Long
        get() {
            // An empty string, or a null result from parse, gives 0.
            return if (sentTimestamp.isEmpty()) 0
            else DateFormats.timestampFormat().parse(sentTimestamp)?.time ?: 0
        }

    companion object {
        const val KEY = "deliveryInfo"
    }

}

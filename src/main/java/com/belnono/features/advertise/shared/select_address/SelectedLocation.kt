/*
 * Serializable value for a picked address; isIncomplete is true when the address or zip code is
 * blank or either coordinate is null, and city is never checked.
 */
package com.belnono.features.advertise.shared.select_address

import com.belnono.data.objects.CityInfo
import app.ui.TextChecks
import java.io.Serializable

data class SelectedLocation constructor(
    val address: String? = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val zipCode: String = "",
    val city: CityInfo? = null

) : Serializable {

    fun isIncomplete(): Boolean {
        return (TextChecks.isBlank(address)
                || latitude == null
                || longitude == null
                || TextChecks.isBlank(zipCode))
    }

}

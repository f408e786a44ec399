/*
 * Adapts a platform Address into a titled search result with street text, postal code and
 * coordinates.
 */
package com.belnono.features.shared.services.geocoder

import android.location.Address

data class GeoCoderModel(
    private val address: Address
) : TitledItem {
    override fun getTitle(): String {
        if (address.getAddressLine(0) == null)
            return ""
        // Removes the space-prefixed postal code from the first address line, so "1 Main St AB T1A
        // 0A1" with postal code "T1A 0A1" becomes "1 Main St AB".
        return address.getAddressLine(0).replace(" ${address.postalCode}", "")
    }

    val streetAddress: String get() {
        if (address.getAddressLine(0) == null)
            return ""
        return address.getAddressLine(0).replace(" ${address.postalCode}", "")
    }

    val latitude: Double get() = address.latitude

    val longitude: Double get() = address.longitude

    val postalCode: String get() {
        if (address.postalCode == null)
            return ""
        return address.postalCode
    }
}

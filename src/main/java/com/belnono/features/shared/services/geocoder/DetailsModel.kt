package com.belnono.features.shared.services.geocoder

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

data class DetailsModel(
    private val details: Place,
    private val prediction: AutocompletePrediction
) {
    fun getFullText() = prediction.getFullText(null).toString()

    /**
     * Returns the first component typed "postal_code", or an empty string when none exists.
     */
    fun getPostalCode(): String {
        return details.addressComponents?.asList()
            ?.firstOrNull { it.types.contains("postal_code") }
            ?.name ?: ""
    }

    /**
     * Null when the place has no coordinates.
     */
    fun getLatitude() = details.latLng?.latitude

    fun getLongitude() = details.latLng?.longitude
}

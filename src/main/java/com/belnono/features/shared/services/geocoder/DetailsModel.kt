/*
 * Pairs a fetched place with the prediction that led to it, exposing the display text, postal code
 * and coordinates.
 */
package com.belnono.features.shared.services.geocoder

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

data class DetailsModel(
    private val details: Place,
    private val prediction: AutocompletePrediction
) {
    val fullText: String get() = prediction.getFullText(null).toString()

    val postalCode: String get() {
        // Takes the first address component typed "postal_code"; empty when there are no
        // components or none match.
        return details.addressComponents?.asList()
            ?.firstOrNull { it.types.contains("postal_code") }
            ?.name ?: ""
    }

    /**
     * Null when the place has no coordinates.
     */
    val latitude: Double? get() = details.latLng?.latitude

    val longitude: Double? get() = details.latLng?.longitude
}

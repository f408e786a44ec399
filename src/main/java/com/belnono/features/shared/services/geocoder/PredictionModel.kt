/*
 * Presents a Places autocomplete prediction as a search result titled by its full text.
 */
package com.belnono.features.shared.services.geocoder

import com.google.android.libraries.places.api.model.AutocompletePrediction

data class PredictionModel(val prediction: AutocompletePrediction) : TitledItem {
    override fun getTitle() = prediction.getFullText(null).toString()
}

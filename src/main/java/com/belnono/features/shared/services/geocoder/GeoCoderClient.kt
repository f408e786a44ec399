/*
 * Looks up Canadian addresses for typed search text and fetches coordinates and address parts for
 * a chosen suggestion. Each autoComplete call cancels the pending delayed request and starts a new
 * 250 ms debounce; when it elapses, a Places autocomplete request runs, and if that fails the
 * platform Geocoder is queried in a background task instead. Results reach the caller as
 * TitledItem lists, PredictionModel items from Places or GeoCoderModel items from the Geocoder. A
 * chosen PredictionModel goes to fetchPlaceDetails, which answers with a DetailsModel or null.
 */
package com.belnono.features.shared.services.geocoder

import android.content.Context
import android.location.Geocoder
import android.os.AsyncTask
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import java.util.Locale

class GeoCoderClient(private val context: Context) {
    /**
     * Created on first use, so the Places client is built only when a lookup is actually made.
     */
    private val placesClient: PlacesClient by lazy {
        Places.createClient(getContext())
    }

    /**
     * One token is reused for every autocomplete request made by this client instance.
     */
    private val sessionToken: AutocompleteSessionToken by lazy {
        AutocompleteSessionToken.newInstance()
    }

    private val geocoder: Geocoder by lazy {
        Geocoder(getContext(), Locale.getDefault())
    }

    /**
     * Holds only the latest debounce task so the next call can cancel it.
     */
    private var autoCompleteTask: AsyncTask<Void, Void, Void>? = null

    fun autoComplete(term: String, onComplete: (List<TitledItem>) -> Unit) {
        // Cancelling a task that is still sleeping stops its callback, since AsyncTask skips
        // onPostExecute after cancel; a request already sent to Places is not stopped.
        autoCompleteTask?.cancel(true)
        autoCompleteTask = DebounceTask {
            requestAutocomplete(term, onComplete)
        }.apply { execute() }
    }

    fun fetchPlaceDetails(
        prediction: PredictionModel,
        onComplete: (DetailsModel?) -> Unit
    ) {
        // Only these two fields are requested, and they are the ones DetailsModel reads.
        val fields = listOf(Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS)
        val request = FetchPlaceRequest.builder(prediction.prediction.placeId, fields).build()
        placesClient.fetchPlace(request)
            .addOnSuccessListener { response -> onPlaceFetched(onComplete, prediction, response) }
            .addOnFailureListener { exception -> onPlaceFetchFailed(onComplete, exception) }
    }

    fun getContext() = context

    private fun requestAutocomplete(term: String, onComplete: (List<TitledItem>) -> Unit) {
        // Results are biased toward searchBounds and restricted to Canada.
        val bounds = searchBounds
        val request = FindAutocompletePredictionsRequest.builder()
            .setLocationBias(bounds)
            .setCountry("ca")
            .setSessionToken(sessionToken)
            .setQuery(term)
            .build()

        // Any autocomplete failure switches to the Geocoder with the same term and callback; a
        // successful but empty list is passed through as it is.
        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response -> onPredictionsFound(onComplete, response) }
            .addOnFailureListener { exception -> fallbackToGeocode(this, term, onComplete, exception) }
    }

    private fun geocodeAsync(term: String, onComplete: (List<TitledItem>) -> Unit) {
        GeocodeTask(geocoder, term, onComplete).execute()
    }

    companion object {
        // Autocomplete results are biased toward this area
        private val searchBounds = RectangularBounds.newInstance(
            LatLng(44.99, -79.76),   // Southwest corner
            LatLng(62.59, -57.10)    // Northeast corner
        )

        // Waits 250 ms in the background, then runs the callback
        private class DebounceTask(private val onComplete: () -> Unit) : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                // Runs off the main thread; cancel(true) interrupts this sleep.
                Thread.sleep(250)
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                // onPostExecute runs on the main thread, so the autocomplete request is started
                // from there.
                onComplete.invoke()
            }
        }

        // UseCase to do an async complete search
        private class GeocodeTask(
            private val geocoder: Geocoder,
            private val term: String,
            private val onComplete: (List<TitledItem>) -> Unit
        ) : AsyncTask<Void, Void, Void>() {
            private var results: List<TitledItem> = ArrayList()

            override fun doInBackground(vararg params: Void): Void? {
                try {
                    // At most five addresses are requested.
                    val addresses = geocoder.getFromLocationName(term, 5)
                    results = addresses.map { GeoCoderModel(it) }
                } catch (e: Exception) {
                    // Nothing to do here, the results stay empty
                }
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                // Delivered on the main thread; the list is empty when the lookup threw.
                onComplete.invoke(results)
            }
        }

        private fun onPlaceFetched(
            onComplete: (DetailsModel?) -> Unit,
            prediction: PredictionModel,
            response: FetchPlaceResponse
        ) {
            onComplete.invoke(DetailsModel(response.place, prediction.prediction))
        }

        private fun onPlaceFetchFailed(onComplete: (DetailsModel?) -> Unit, it: Exception) {
            // The exception is dropped; the caller only sees null.
            onComplete.invoke(null)
        }

        private fun onPredictionsFound(
            onComplete: (List<TitledItem>) -> Unit,
            response: FindAutocompletePredictionsResponse
        ) {
            onComplete.invoke(response.autocompletePredictions.map { PredictionModel(it) })
        }

        private fun fallbackToGeocode(
            client: GeoCoderClient,
            term: String,
            onComplete: (List<TitledItem>) -> Unit,
            it: Exception
        ) {
            client.geocodeAsync(term, onComplete)
        }
    }
}

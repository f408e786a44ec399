/*
 * Lets the user search locations by postal zip code, lists the matches, and hands the chosen one
 * to the parent AddressPicker as a SelectedLocation. Each text change in the zip field runs
 * performSearch, which increments searchGeneration, so only the newest response updates the UI.
 * Successful responses are wrapped in SearchResult and submitted to the adapter. If a term of at
 * least three characters finds nothing, a synthetic other-country entry is added. Tapping a row's
 * select button, or pressing done in the field, calls selectLocation, which builds the location
 * and passes it to picker.bindLocationDeferred.
 */
package com.belnono.features.advertise.shared.select_address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.SearchService
import ui.base.BaseFragment
import com.misanor.components.ui.CustomFontTextView
import com.belnono.data.api.SearchApi
import com.belnono.data.callback.DefaultCallback
import com.belnono.data.objects.CityInfo
import com.belnono.data.responses.MobileLocationAutoCompleteSuggestion
import com.belnono.features.shared.ui.adapters.core.AdapterItem
import com.belnono.features.shared.ui.adapters.core.GenericAdapter
import com.belnono.features.shared.ui.components.core.button.DefaultButton
import com.belnono.features.shared.ui.components.other.fields.FieldText
import com.dralavik.belnono.app.R
import views.ViewTextUtils
import keyboard.KeyboardUtils
import shared.notify.NetworkStateManager
import shared.notify.ToastManager
import app.ui.TextChecks

class AddressPickerZipCodeSearch : BaseFragment() {

    /**
     * Updated only when a response is accepted, so highlighting uses the term that produced the
     * visible list, not text still being typed.
     */
    private var searchTerm = ""

    /**
     * For example, typing "12" and then "123" starts generations 1 and 2; if the response for 1
     * arrives after 2 has started, it is dropped.
     */
    private var searchGeneration = 0

    private val picker get() = parentFragment as AddressPicker
    /**
     * After each successful, non-empty search, this receives the first result's name and
     * geographicAreaId; when it is null, nobody is notified.
     */
    var onLocationSelected: ((String, Long) -> Unit)? = null

    private val nonApplicableText get() = getString(R.string.non_applicable)

    /**
     * Builds a SelectedLocation from the result and defers binding it to the picker; when offline,
     * nothing is saved.
     */
    private fun selectLocation(searchResult: SearchResult) {

        if (NetworkStateManager.isOffline()) {
            val warning = getString(R.string.error_dialog_connection_missing_description)
            // The warning is posted after 500 ms through view?., so no toast appears if the view
            // is already gone.
            view?.postDelayed({
                ToastManager.getInstance().postWarning(warning)
            }, 500)
            return
        }

        val newLatitude: Double?
        val newLongitude: Double?

        // The coordinates come either from the selected result or from the current location
        if (picker.selectionFlag) {
            newLatitude = searchResult.data.latitude
            newLongitude = searchResult.data.longitude
        } else {
            // In this branch the coordinates stay those of the persisted location, while the zip
            // code and city still come from the chosen result.
            newLatitude = picker.persistedLocation.latitude
            newLongitude = picker.persistedLocation.longitude
        }

        requireView().findViewById<CustomFontTextView>(R.id.selectedLocation).setText(searchResult.data.name)

        requireView().findViewById<FieldText>(R.id.zipCodeValue).editTextView.setTextWithoutTextWatcher(searchResult.data.postalZipCode)

        // The address is kept from the picker, and the city reuses the result's area id and name
        // along with the same coordinates as the location.
        val finalLocation = SelectedLocation(
            address = picker.persistedLocation.address,
            latitude = newLatitude,
            longitude = newLongitude,
            zipCode = searchResult.data.postalZipCode,
            city = CityInfo(
                id = searchResult.data.geographicAreaId,
                name = searchResult.data.name,
                latitude = newLatitude,
                longitude = newLongitude
            )
        )

        picker.bindLocationDeferred(finalLocation)
    }

    /**
     * Shows the name of the result matching the current city, or else of the first result
     */
    private fun updateSelectedName(list: List<SearchResult>) {

        // For example, with results A (id 5) and B (id 7) and a current city id of 7, B is shown;
        // an empty list gives null and the non-applicable text.
        val selected = list.firstOrNull { it.data.geographicAreaId == picker.persistedLocation.city?.id } ?: list.firstOrNull()

        requireView().findViewById<CustomFontTextView>(R.id.selectedLocation).text =
            if (selected == null) nonApplicableText else selected.data.name

    }

    /**
     * Highlights searchTerm inside the result's full text, hides the separator, and shows the
     * badge only on the row at adapter position 0.
     */
    private fun bindItemView(viewHolder: RecyclerView.ViewHolder, model: SearchResult) {

        viewHolder.itemView.findViewById<CustomFontTextView>(R.id.name).text =
            ViewTextUtils.highlightMatches(model.data.fullText, listOf(searchTerm))

        viewHolder.itemView.findViewById<View>(R.id.separator).visibility = View.GONE

        viewHolder.itemView.findViewById<DefaultButton>(R.id.select).setOnClickListener {
            selectLocation(model)
        }

        viewHolder.itemView.findViewById<View>(R.id.badge).visibility = if (viewHolder.adapterPosition == 0) View.VISIBLE else View.GONE
    }

    /**
     * Synthetic entry whose zip code is the typed term and whose name is the other-country string;
     * its other fields keep the suggestion's defaults.
     */
    private fun createOtherCountryResult(term: String) =
        SearchResult(
            MobileLocationAutoCompleteSuggestion().apply {
                postalZipCode = term
                name = getString(R.string.other_country)
            }, term
        )

    private fun initSearchResults() {

        // Initialize the adapter
        val adapter = GenericAdapter(mapOf(SearchResult::class.java to R.layout.view_holder_location)) { _, viewHolder, item ->
            if (item is SearchResult) bindItemView(viewHolder, item)
        }.also { requireView().findViewById<RecyclerView>(R.id.results).setAdapter(it) }

        requireView().findViewById<FieldText>(R.id.zipCodeValue).run {
            // Input is upper-cased and limited to 10 characters.
            editTextView.setIsAllCaps(true)
            editTextView.setMaxLength(10)
            // Every change starts a new search with the field's current value.
            editTextView.addChangeListener { performSearch(adapter, it.value) }
            post {
                requireView().findViewById<FieldText>(R.id.zipCodeValue).setText(picker.persistedLocation.zipCode)
            }

            editTextView.setOnDone {
                // A null item casts to null, so both a null first item and an empty list fall back
                // to an other-country result built from the typed value.
                val searchResult = adapter.items.firstOrNull { item -> item == null || item is SearchResult } as SearchResult?
                    ?: createOtherCountryResult(editTextView.editValue)
                selectLocation(searchResult)
            }

        }
    }

    /**
     * @param adapter The adapter being used to show items
     * @param term The search term coming from the search bar
     */
    private fun performSearch(adapter: GenericAdapter, term: String) {

        // The generation is bumped before the blank check, so clearing the field also invalidates
        // any search still in flight.
        val generation = ++searchGeneration

        // A blank term shows the invalid-zip indicator, hides loading, empties the list and resets
        // the selected name without calling the service.
        if (TextChecks.isBlank(term)) {
            with(requireView()) {
                findViewById<View>(R.id.invalidZipCode).visibility = View.VISIBLE
                findViewById<View>(R.id.loadingDisplay).visibility = View.GONE
            }
            adapter.clearItems()
            requireView().findViewById<CustomFontTextView>(R.id.selectedLocation).text = nonApplicableText
            return
        }

        requireView().findViewById<View>(R.id.invalidZipCode).visibility = View.GONE

        // Showing the loading indicator only if there is no items to show
        if (adapter.isEmpty) {
            requireView().findViewById<View>(R.id.loadingDisplay).visibility = View.VISIBLE
        }

        SearchService.getInstance()
            .searchLocations(requireContext(), term, SearchApi.SearchMode.POSTAL_ZIP_CODE, object : DefaultCallback<Array<MobileLocationAutoCompleteSuggestion>>() {
                override fun finish() {
                    super.finish()

                    // If the fragment is not attached anymore, has no view, or a newer search was started we just return
                    if (this@AddressPickerZipCodeSearch.context == null || this@AddressPickerZipCodeSearch.view == null || generation != searchGeneration) {
                        return
                    }
                    requireView().findViewById<View>(R.id.loadingDisplay).visibility = View.GONE

                    // Setting the search term (used when highlighting)
                    searchTerm = term

                    // Updating the result view
                    if (resultType == DefaultCallback.ResultType.Success) {

                        // Each suggestion is tagged with the term that produced it.
                        val items = response.asList()
                            .map { SearchResult(it, term) }
                            .toMutableList()

                        // For example, an empty response for "75" shows the invalid indicator,
                        // while one for "ABC12" shows a single other-country row.
                        if (items.isEmpty()) {
                             if (term.length >= 3) {
                                items.add(createOtherCountryResult(term))
                            } else {
                                 requireView().findViewById<View>(R.id.invalidZipCode).visibility = View.VISIBLE
                             }
                        }

                        // The first item may be the synthetic other-country row.
                        if (!items.isEmpty()) onLocationSelected?.invoke(items.first().data.name, items.first().data.geographicAreaId)

                        adapter.submitList(items.toList())

                        updateSelectedName(items)

                        // Scrolling back to the top
                        adapter.recyclerView.scrollToPosition(0)

                    } else {
                        // On failure the current list is left as it was; only the toast and the
                        // invalid indicator are shown.
                        ToastManager.getInstance()
                            .showConnectionFailure(requireContext())

                        requireView().findViewById<View>(R.id.invalidZipCode).visibility = View.VISIBLE
                    }
                }
            })

    }

    /**
     * Public so the parent can dismiss the keyboard from the zip field.
     */
    fun hideKeyboard() {
        KeyboardUtils.dismissKeyboard(requireContext(), requireView().findViewById<FieldText>(R.id.zipCodeValue).editTextView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_address_picker_zip_code_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initializing the search result list
        initSearchResults()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Equality compares both the suggestion and the term.
     */
    private data class SearchResult(val data: MobileLocationAutoCompleteSuggestion, val term: String) : AdapterItem

    companion object Factory {

        fun create(): AddressPickerZipCodeSearch {
            return AddressPickerZipCodeSearch()
        }
    }
}

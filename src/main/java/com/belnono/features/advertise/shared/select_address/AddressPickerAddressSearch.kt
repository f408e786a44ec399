/*
 * Lets the user type an address, lists matching places from GeoCoderClient in a RecyclerView, and
 * hands the chosen location to the parent AddressPicker. Each text change runs searchAddress,
 * which submits a list of SearchResult rows, an optional attribution row, an "others" header and
 * an OtherResult row echoing the typed text. A row click or the keyboard's done action goes
 * through onItemClicked: geocoded models are bound at once, while predictions are first resolved
 * through fetchPlaceDetails. selectLocation binds nothing while offline. lastSearchTerm is shared
 * between the search callback and the row binder for highlighting.
 */
package com.belnono.features.advertise.shared.select_address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.misanor.components.ui.CustomFontTextView
import com.belnono.features.shared.services.geocoder.GeoCoderClient
import com.belnono.features.shared.services.geocoder.GeoCoderModel
import com.belnono.features.shared.services.geocoder.PredictionModel
import com.belnono.features.shared.services.geocoder.TitledItem
import com.belnono.features.shared.ui.adapters.core.AdapterItem
import com.belnono.features.shared.ui.adapters.core.GenericAdapter
import com.belnono.features.shared.ui.components.core.button.DefaultButton
import com.belnono.features.shared.ui.components.core.button.TextButton
import com.belnono.features.shared.ui.components.core.edit_text.DefaultEditText
import com.belnono.features.shared.ui.components.core.styling.Material
import shared.notify.NetworkStateManager
import shared.notify.ToastManager
import keyboard.hideKeyboard
import app.ui.TextChecks
import views.ViewTextUtils
import ui.base.BaseFragment
import com.dralavik.belnono.app.R

class AddressPickerAddressSearch : BaseFragment() {
    // region [ Autres ]
    companion object {
        fun newInstance() = AddressPickerAddressSearch()
    }
    // endregion

    // region [ Properties ]
    private val geoCoderClient by lazy { GeoCoderClient(requireContext()) }
    // endregion

    // region [ Fragments ]
    private val addressPicker by lazy { parentFragment as AddressPicker }
    // endregion

    // region [ Logique privée ]
    private var lastSearchTerm = ""

    /**
     * Nothing is bound while offline; the address is written into the field through
     * setTextWithoutTextWatcher before the parent receives the location.
     */
    private fun selectLocation(location: SelectedLocation) {
        if (NetworkStateManager.isOffline()) {
            // Posting on the view means no warning appears if the view is already gone when the
            // delay of 500 ms ends.
            view?.postDelayed({
                ToastManager.getInstance().postWarning(getString(R.string.error_dialog_connection_missing_description))
            }, 500)

        } else {
            requireView().findViewById<DefaultEditText>(R.id.addressEditText).setTextWithoutTextWatcher(location.address)
            addressPicker.bindLocation(location)
        }
    }

    /**
     * An empty title means the address comes from result.fullText; a non-empty title (from
     * OtherResult) replaces the address while the coordinates and postal code still come from the
     * fetched details. The callback returns early if the view was destroyed during the request.
     */
    private fun resolvePrediction(prediction: PredictionModel, title: String = "") {
        geoCoderClient.fetchPlaceDetails(prediction) { result ->
            view ?: return@fetchPlaceDetails
            // A null result is treated as a failed lookup and only shows a generic error toast.
            if (result == null) {
                ToastManager.getInstance().postError(getString(R.string.error_toast_application_generic))
            } else {
                selectLocation(
                    SelectedLocation(
                        if (TextChecks.isNullOrEmpty(title)) {
                            result.fullText
                        } else {
                            title
                        },
                        result.latitude,
                        result.longitude,
                        result.postalCode
                    )
                )
            }
        }
    }

    private fun onItemClicked(adapter: GenericAdapter, item: AdapterItem) {
        // Any item that is not an OtherResult is cast to SearchResult, so only those two row kinds
        // may be passed here.
        val model = if (item is OtherResult) item else (item as SearchResult).geoCoderBaseModel

        // GeoCoderModel already carries coordinates, PredictionModel needs an extra details
        // request, and OtherResult borrows them from another row.
        if (model is GeoCoderModel) {
            selectLocation(
                SelectedLocation(
                    address = model.streetAddress,
                    latitude = model.latitude,
                    longitude = model.longitude,
                    zipCode = model.postalCode
                )
            )
        } else if (model is PredictionModel) {
            resolvePrediction(model)
        } else if (model is OtherResult) {
            onOtherResultClicked(adapter, model)
        }
    }

    private fun onOtherResultClicked(adapter: GenericAdapter, item: OtherResult) {
        // The typed text is paired with the first SearchResult in the list. For example, typing
        // "12 main" with a geocoded top result binds the address "12 main" using that result's
        // latitude, longitude and postal code.
        val resultItem = adapter.items.firstOrNull { it is SearchResult } as SearchResult?
        val model = resultItem?.geoCoderBaseModel

        // With no result rows the typed text is bound with null coordinates and an empty zip code.
        if (model == null) {
            selectLocation(
                SelectedLocation(
                    address = item.title,
                    latitude = null,
                    longitude = null,
                    zipCode = ""
                )
            )
        } else {
            if (model is GeoCoderModel) {
                selectLocation(
                    SelectedLocation(
                        address = item.title,
                        latitude = model.latitude,
                        longitude = model.longitude,
                        zipCode = model.postalCode,
                    )
                )
            } else if (model is PredictionModel) {
                // The prediction is resolved, but the typed title is kept as the address.
                resolvePrediction(model, item.title)
            }
        }
    }
    // endregion

    // region [ View Rendering ]
    private fun bindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder, item: SearchHeader) {
        viewHolder.itemView.findViewById<CustomFontTextView>(R.id.headerTitle).text = item.title
        // Headers here never show their action button.
        viewHolder.itemView.findViewById<TextButton>(R.id.headerAction).visibility = GONE
    }

    private fun bindResultViewHolder(adapter: GenericAdapter, viewHolder: RecyclerView.ViewHolder, item: AdapterItem) {
        val label = if (item is OtherResult) {
            item.title
        } else {
            (item as SearchResult).geoCoderBaseModel.title
        }

        // Highlights lastSearchTerm, which is the term whose results were last submitted, not
        // necessarily the text currently in the field.
        viewHolder.itemView.findViewById<CustomFontTextView>(R.id.locationTitle).text =
            ViewTextUtils.highlightMatches(label, listOf(lastSearchTerm))

        viewHolder.itemView.findViewById<View>(R.id.locationSubtitle).visibility = GONE

        // The listener is reset on every bind so a recycled holder always acts on the item it now
        // shows.
        viewHolder.itemView.findViewById<DefaultButton>(R.id.locationButton).setOnClickListener {
            onItemClicked(adapter, item)
        }

        // The separator is shown only at position 0, or at position 1 when the list's final item
        // is a SearchHeader. In lists built by searchAddress the final item is an OtherResult, so
        // only the row at position 0 shows it.
        val isLastItem = viewHolder.adapterPosition == 0 ||
                (adapter.items.last() is SearchHeader && viewHolder.adapterPosition == 1)

        viewHolder.itemView.findViewById<View>(R.id.locationSeparator).visibility = if (isLastItem) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
    // endregion

    // region [ View updates ]
    private fun setupSearchField() {
        // The cast requires the field's parent to be a LinearLayout; otherwise it throws.
        requireView().findViewById<Material>(R.id.addressField).layoutParams.apply {
            this as LinearLayout.LayoutParams
            topMargin = 0
        }
        requireView().findViewById<Material>(R.id.addressField).findViewById<DefaultEditText>(R.id.addressEditText).setHint(
            getString(R.string.ad_detail_address_street_long)
        )
    }

    private fun setupSearchResults() {
        // Both result kinds share one layout. The attribution row has a layout but no branch in
        // the binder below, so nothing is bound on it.
        val mapping = mapOf(
            OtherResult::class.java to R.layout.view_holder_location,
            SearchResult::class.java to R.layout.view_holder_location,
            SearchHeader::class.java to R.layout.view_holder_location_header,
            PoweredByGoogleItem::class.java to R.layout.view_holder_powered_by_google
        )

        val adapter = GenericAdapter(mapping) { adapter, viewHolder, item ->
            when (item) {
                is OtherResult, is SearchResult -> bindResultViewHolder(adapter, viewHolder, item)
                is SearchHeader -> bindHeaderViewHolder(viewHolder, item as SearchHeader)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.searchResults).adapter = adapter

        // Every text change starts a new autoComplete request for the current value.
        requireView().findViewById<DefaultEditText>(R.id.addressEditText).addChangeListener {
            searchAddress(adapter, it.value)
        }

        // setText goes through the change listener, so a persisted address fills the field and
        // starts a search once the view has been laid out.
        requireView().findViewById<DefaultEditText>(R.id.addressEditText).post {
            requireView().findViewById<DefaultEditText>(R.id.addressEditText).setText(addressPicker.persistedLocation.address)
        }

        // When results exist, the first non-header item is the top SearchResult; when the geocoder
        // returned nothing, it is the OtherResult.
        requireView().findViewById<Material>(R.id.addressField).findViewById<DefaultEditText>(R.id.addressEditText).setOnDone {
            val item = adapter.items.firstOrNull { it !is SearchHeader }

            // The list is empty only after the field was cleared, so the raw edit value is bound
            // with no coordinates.
            if (item == null) {
                selectLocation(
                    SelectedLocation(
                        address = requireView().findViewById<Material>(R.id.addressField).findViewById<DefaultEditText>(R.id.addressEditText).editValue,
                        latitude = null,
                        longitude = null,
                        zipCode = ""
                    )
                )
            } else {
                onItemClicked(adapter, item)
            }
        }
    }

    private fun searchAddress(adapter: GenericAdapter, searchTerm: String) {
        // An empty term shows the hint, hides the spinner and clears the list without querying.
        if (TextChecks.isNullOrEmpty(searchTerm)) {
            requireView().findViewById<CustomFontTextView>(R.id.searchHint).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.searchProgress).visibility = GONE

            adapter.clearItems()
        } else {
            requireView().findViewById<CustomFontTextView>(R.id.searchHint).visibility = View.GONE

            // The spinner appears only when no rows are shown, so refining a query keeps the
            // previous rows visible instead.
            if (adapter.isEmpty()) {
                requireView().findViewById<ProgressBar>(R.id.searchProgress).visibility = View.VISIBLE
            }

            // The callback is ignored if the fragment lost its context or the field was emptied
            // meanwhile, so a late response cannot refill a cleared list.
            geoCoderClient.autoComplete(searchTerm) { results ->
                context ?: return@autoComplete
                if (TextChecks.isNullOrEmpty(view?.findViewById<DefaultEditText>(R.id.addressEditText)?.editValue)) return@autoComplete

                // Updated only when results are applied, keeping highlighting consistent with the
                // rows being shown.
                lastSearchTerm = searchTerm

                val items = ArrayList<AdapterItem>(results.map {
                    SearchResult(it)
                })

                // The attribution row follows the results only when the last one is a
                // PredictionModel; with no results, lastOrNull is null and no row is added.
                if ((items.lastOrNull() as SearchResult?)?.geoCoderBaseModel is PredictionModel) {
                    items.add(PoweredByGoogleItem())
                }

                // The header and OtherResult are always appended, so a non-empty term never yields
                // an empty list; three results give five items, or six with attribution.
                items.add(
                    SearchHeader(
                        title = getString(R.string.others)
                    )
                )

                items.add(
                    OtherResult(
                        title = searchTerm
                    )
                )

                adapter.submitList(items.toList())
                requireView().findViewById<ProgressBar>(R.id.searchProgress).visibility = GONE
            }
        }
    }
    // endregion

    // region [ Interactions UI ]
    fun hideKeyboard() {
        // Requires an attached view.
        requireContext().hideKeyboard(requireView().findViewById<Material>(R.id.addressField).findViewById<DefaultEditText>(R.id.addressEditText))
    }
    // endregion

    // region [ Déclarations ]
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(
        R.layout.fragment_address_picker_address_search,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The field is configured before the results setup attaches its listeners and prefills the
        // text.
        setupSearchField()
        setupSearchResults()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    // endregion

    // region [ Classes vides ]
    private data class SearchResult(
        val geoCoderBaseModel: TitledItem
    ) : AdapterItem

    /**
     * Carries the raw typed text so it can be chosen even when no geocoder result matches.
     */
    private data class OtherResult(
        val title: String
    ) : AdapterItem

    private data class SearchHeader(
        val title: String
    ) : AdapterItem

    /**
     * A plain class, so its equality is by identity rather than by value as with the data classes
     * above.
     */
    private class PoweredByGoogleItem : AdapterItem
    // endregion
}

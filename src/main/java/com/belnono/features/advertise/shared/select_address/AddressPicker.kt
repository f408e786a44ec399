/*
 * A fragment for picking an address that hosts three child fragments (address search, zip code
 * search and map) and shows one of them as the main panel at a time. The location being edited
 * lives in the fragment's own arguments bundle under a persisted key. It is seeded from the
 * initial argument on first creation, and each bind or selection call overwrites it. Once resumed,
 * the fragment picks a panel from how complete that location is, and focus on either search field
 * switches back to that field's panel. confirmSelection checks the postal code and returns the
 * persisted location to the host activity with result code 13001.
 */
package com.belnono.features.advertise.shared.select_address

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belnono.data.objects.CityInfo
import com.belnono.features.shared.ui.components.core.edit_text.DefaultEditText
import com.belnono.features.shared.ui.components.other.fields.FieldText
import com.dralavik.belnono.app.R
import validation.InputValidator
import app.ui.TextChecks
import ui.base.BaseFragment

class AddressPicker : BaseFragment() {

    /**
     * Looked up on every access rather than cached. It may only be read after the transaction in
     * initChildFragments has run, because the non-null cast throws when no fragment is found.
     */
    private val addressSearch: AddressPickerAddressSearch
        get() = childFragmentManager
            .findFragmentById(R.id.addressPickerSearchBox) as AddressPickerAddressSearch

    private val addressPickerMap: AddressPickerMap
        get() = childFragmentManager.findFragmentById(R.id.addressPickerMap) as AddressPickerMap

    private val zipCodeSearch: AddressPickerZipCodeSearch
        get() = childFragmentManager
            .findFragmentById(R.id.addressPickerZipCodeSearch) as AddressPickerZipCodeSearch

    /**
     * The starting location supplied by newInstance; it is read only once, to seed the persisted
     * copy.
     */
    private val argumentLocation: SelectedLocation
        get() = requireArguments().getSerializable("ARG_SELECTED_ADDRESS") as SelectedLocation

    /**
     * Mirrors persistedLocation.isIncomplete() as of the last onViewCreated or bindLocation call;
     * it is not refreshed by saveLocation alone.
     */
    var selectionFlag = false
        private set

    private fun initChildFragments() {
        childFragmentManager.beginTransaction()
            .replace(R.id.addressPickerSearchBox, AddressPickerAddressSearch.newInstance())
            .commit()
        childFragmentManager.beginTransaction()
            .replace(R.id.addressPickerZipCodeSearch, AddressPickerZipCodeSearch.create())
            .commit()
        childFragmentManager.beginTransaction()
            .replace(R.id.addressPickerMap, AddressPickerMap.create())
            .commit()

        // Deferred because commit() is asynchronous, and the child views read below via
        // requireView() only exist once the transactions have executed.
        runWhenResumed {
            // Example: an address with an empty zip code, or a zip of "12345" with a null
            // latitude, opens zip search; an address with zip code and both coordinates opens the
            // map.
            if (TextChecks.isNullOrEmpty(persistedLocation.address)) {
                showAddressSearch()
                addressSearch.hideKeyboard()
            } else {
                if (TextChecks.isNullOrEmpty(persistedLocation.zipCode) || isLocationIncomplete()) {
                    showZipCodeSearch()
                    zipCodeSearch.hideKeyboard()
                } else {
                    showMap()
                    addressPickerMap.refreshMap()
                }
            }

            // Focusing either input brings its panel back, even while the map is shown.
            addressSearch.requireView()
                .findViewById<DefaultEditText>(R.id.addressEditText)
                .setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        showAddressSearch()
                    }
                }

            zipCodeSearch.requireView()
                .findViewById<FieldText>(R.id.zipCodeValue)
                .editTextView
                .setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        showZipCodeSearch()
                    }
                }
        }
    }

    private fun setupToolbar() {
        toolbar.setTitle(getString(R.string.profile_address))
        toolbar.useBackAction()
        toolbar.useCloseAction()
    }

    private fun isLocationIncomplete(): Boolean {
        return persistedLocation.longitude == null || persistedLocation.latitude == null
    }

    /**
     * The three show methods are exclusive layouts: the active search panel is set to
     * MATCH_PARENT, the other to WRAP_CONTENT, and the unused children and the map are set to
     * GONE.
     */
    private fun showAddressSearch() {
        requireView().findViewById<FrameLayout>(R.id.searchPanel).layoutParams.height =
            ViewGroup.LayoutParams.MATCH_PARENT
        requireView().findViewById<FrameLayout>(R.id.zipCodePanel).layoutParams.height =
            ViewGroup.LayoutParams.WRAP_CONTENT
        addressSearch.requireView()
            .findViewById<FrameLayout>(R.id.fragmentRoot).visibility =
            View.VISIBLE
        zipCodeSearch.requireView()
            .findViewById<FrameLayout>(R.id.fragmentRoot).visibility =
            View.GONE
        requireView().findViewById<FrameLayout>(R.id.mapPanel).visibility =
            View.GONE
    }

    private fun showMap() {
        requireView().findViewById<FrameLayout>(R.id.searchPanel).layoutParams.height =
            ViewGroup.LayoutParams.WRAP_CONTENT
        requireView().findViewById<FrameLayout>(R.id.zipCodePanel).layoutParams.height =
            ViewGroup.LayoutParams.WRAP_CONTENT
        addressSearch.requireView()
            .findViewById<FrameLayout>(R.id.fragmentRoot).visibility =
            View.GONE
        zipCodeSearch.requireView()
            .findViewById<FrameLayout>(R.id.fragmentRoot).visibility =
            View.GONE

        // The map panel appears 300 ms later. The lookup goes through the nullable view, so
        // nothing happens if the fragment has lost its view by then.
        view?.postDelayed({
            view?.findViewById<FrameLayout>(R.id.mapPanel)?.visibility =
                View.VISIBLE
        }, 300)
    }

    private fun showZipCodeSearch() {
        requireView().findViewById<FrameLayout>(R.id.searchPanel).layoutParams.height =
            ViewGroup.LayoutParams.WRAP_CONTENT
        requireView().findViewById<FrameLayout>(R.id.zipCodePanel).layoutParams.height =
            ViewGroup.LayoutParams.MATCH_PARENT
        addressSearch.requireView()
            .findViewById<FrameLayout>(R.id.fragmentRoot).visibility =
            View.GONE
        zipCodeSearch.requireView()
            .findViewById<FrameLayout>(R.id.fragmentRoot).visibility =
            View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.mapPanel).visibility =
            View.GONE
    }

    /**
     * Only the zip code field is checked. On failure the error stays on the field and the screen
     * stays open. On success the intent carries persistedLocation, not the field's current text.
     */
    fun confirmSelection() {
        val invalidPostalCode = InputValidator.isInvalidPostalCode(
            zipCodeSearch.requireView().findViewById<FieldText>(R.id.zipCodeValue).editText
        )

        if (invalidPostalCode) {
            zipCodeSearch.requireView().findViewById<FieldText>(R.id.zipCodeValue)
                .setError(getString(R.string.profile_edit_location_validation_postal_code_regex))
        } else {
            val resultIntent = Intent()
            resultIntent.putExtra("LOCATION_PICKER_PARAM_LOCATION", persistedLocation)
            // Result code expected by the caller of the location picker
            setResultWithIntent(13001, resultIntent)
            finishActivity()
        }
    }

    /**
     * Copies every field of the persisted location and replaces only the city, which is built from
     * the given name and id plus the current coordinates.
     */
    fun onCitySelected(name: String, cityId: Long) {
        val newLocation = SelectedLocation(
            address = persistedLocation.address,
            latitude = persistedLocation.latitude,
            longitude = persistedLocation.longitude,
            zipCode = persistedLocation.zipCode,
            city = CityInfo(cityId, name, persistedLocation.latitude, persistedLocation.longitude)
        )

        saveLocation(newLocation)
    }

    /**
     * Stores the location, recomputes selectionFlag and chooses zip search when the zip code is
     * empty, otherwise the map. The zip field is always overwritten with the persisted zip code at
     * the end.
     */
    fun bindLocation(location: SelectedLocation) {
        saveLocation(location)
        selectionFlag = persistedLocation.isIncomplete()

        if (TextChecks.isNullOrEmpty(persistedLocation.zipCode)) {
            showZipCodeSearch()
            zipCodeSearch.hideKeyboard()
        } else {
            showMap()
            // The callback clears itself before forwarding, so only the first city picked after
            // this bind updates the location.
            zipCodeSearch.onLocationSelected = { cityName, cityId ->
                zipCodeSearch.onLocationSelected = null
                onCitySelected(cityName, cityId)
            }
            addressPickerMap.refreshMap()
        }
        zipCodeSearch.requireView().findViewById<FieldText>(R.id.zipCodeValue).editTextView.setText(persistedLocation.zipCode)
    }

    /**
     * Posted to the view's queue so it runs after the current frame's work; it does nothing if
     * there is no view. Unlike bindLocation, it always shows the map and leaves selectionFlag
     * unchanged.
     */
    fun bindLocationDeferred(location: SelectedLocation) {
        saveLocation(location)
        view?.post {
            showMap()
            addressPickerMap.refreshMap()
        }
    }

    /**
     * Writing into the arguments bundle keeps the edited location with the fragment when it is
     * recreated.
     */
    fun saveLocation(value: SelectedLocation) {
        requireArguments().putSerializable("PERSISTED_SELECTED_ADDRESS", value)
    }

    val persistedLocation: SelectedLocation
        get() = requireArguments().getSerializable("PERSISTED_SELECTED_ADDRESS") as SelectedLocation

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_address_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Seeding only on first creation keeps a restored fragment from losing edits to the
        // original argument.
        if (savedInstanceState == null) {
            saveLocation(argumentLocation)
        }

        selectionFlag = persistedLocation.isIncomplete()

        setupToolbar()
        initChildFragments()
    }

    companion object {
        /**
         * The location goes into the arguments under the initial key, and onViewCreated copies it
         * to the persisted key.
         */
        fun newInstance(selectedLocation: SelectedLocation): AddressPicker {
            val fragment = AddressPicker()
            val args = Bundle()
            args.putSerializable("ARG_SELECTED_ADDRESS", selectedLocation)
            fragment.arguments = args
            return fragment
        }
    }
}

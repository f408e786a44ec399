/*
 * Shows the parent AddressPicker's persisted location on a Google map and writes the map's resting
 * center back to that picker. onViewCreated wires the confirm button to the picker, resumes the
 * child SupportMapFragment and requests the map asynchronously. Once the map arrives it is stored,
 * a camera-idle listener is attached and the view is rendered. refreshMapView switches between the
 * map and a placeholder, depending on whether both coordinates are present. Each camera-idle event
 * saves a new SelectedLocation that keeps the address, zip code and city but takes the camera
 * target's coordinates.
 */
package com.belnono.features.advertise.shared.select_address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ui.base.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.misanor.components.ui.CustomFontTextView
import com.belnono.features.shared.ui.components.core.button.DefaultButton
import com.dralavik.belnono.app.R
import keyboard.KeyboardUtils

class AddressPickerMap : BaseFragment() {

    private var map: GoogleMap? = null

    /**
     * Re-evaluated on every access; the cast fails unless this fragment is hosted by an
     * AddressPicker.
     */
    private val picker get() = parentFragment as AddressPicker
    /**
     * Read from the picker on every access, so rendering and pushMapLocation always use the latest
     * persisted value.
     */
    private val selectedLocation get() = picker.persistedLocation

    /**
     * The layout must hold a SupportMapFragment under this id, or the cast fails.
     */
    private val mapFragment
        get() = childFragmentManager.findFragmentById(R.id.addressPickerMap) as SupportMapFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_address_picker_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireView()) {

            findViewById<DefaultButton>(R.id.confirmButton)
                .setOnClickListener {
                    picker.confirmSelection()
                }
        }

        mapFragment.apply {
            onResume()
            getMapAsync {

                // Stays null until this callback runs, and refreshMap uses that to skip rendering
                // before the map exists.
                map = it

                // Every time the camera settles, its center is saved to the picker as the new
                // coordinates.
                map?.setOnCameraIdleListener { pushMapLocation() }

                refreshMapView()
            }
        }
    }

    private fun refreshMapView() {
        val latitude = selectedLocation.latitude
        val longitude = selectedLocation.longitude

        // Both coordinates are required; if either is null, the placeholder branch runs.
        if (latitude != null && longitude != null) {

            with(requireView()) {

                findViewById<View>(R.id.mapContainer).visibility = View.VISIBLE
                findViewById<View>(R.id.mapPlaceHolder).visibility = View.GONE

                post {
                    // Clears the focus and hides the keyboard once the map is shown
                    KeyboardUtils.clearFocus(requireView())
                    KeyboardUtils.hideKeyboard(requireContext(), requireView())
                }
            }

            // This local shadows the selectedLocation property, so the marker listener below
            // captures this LatLng from the current refresh.
            val selectedLocation = LatLng(latitude, longitude)

            map?.run {
                moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLocation, 16f))
                uiSettings?.setZoomControlsEnabled(true)

                // Returning true consumes the click, so the map's default marker handling is
                // skipped and the camera animates back to the captured location.
                setOnMarkerClickListener {
                    it.showInfoWindow()
                    map?.animateCamera(CameraUpdateFactory.newLatLng(selectedLocation))
                    true
                }
            }

        } else {

            with(requireView()) {

                findViewById<View>(R.id.mapContainer).visibility = View.GONE
                findViewById<View>(R.id.mapPlaceHolder).visibility = View.VISIBLE


                // For example, "12" shows the no-zip-code text, while "12345" with no coordinates
                // shows the wrong-zip-code text.
                if (selectedLocation.zipCode.length < 3) {
                    findViewById<CustomFontTextView>(R.id.mapInfo).text = getString(R.string.address_picker_no_zip_code_info)
                } else {
                    findViewById<CustomFontTextView>(R.id.mapInfo).text = getString(R.string.address_picker_wrong_zip_code_info)
                }
            }
        }
    }

    fun refreshMap() {

        // Calls made before getMapAsync delivers the map do nothing.
        if (map == null) return

        refreshMapView()
    }

    /**
     * If the map is null, both coordinates are saved as null.
     */
    private fun pushMapLocation() {
        picker.saveLocation(
            SelectedLocation(
                address = selectedLocation.address,
                latitude = map?.cameraPosition?.target?.latitude,
                longitude = map?.cameraPosition?.target?.longitude,
                zipCode = selectedLocation.zipCode,
                city = selectedLocation.city
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        fun create(): AddressPickerMap {
            return AddressPickerMap()
        }
    }
}

/*
 * Shows a single coordinate on an embedded map with a marker, puts the given title in the toolbar,
 * and offers a button that opens directions to that point. The coordinate and title travel as a
 * serialized Data object in the arguments, and getData reads it back whenever needed. The child
 * SupportMapFragment calls onMapReady asynchronously, which places the marker and camera.
 */
package com.belnono.features.listing_detail.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dralavik.belnono.app.R;

import java.io.Serializable;

import ui.helpers.LayoutParamsHelper;

import ui.base.BaseFragment;

import app.util.DeviceUtils;

public class MapFragment
        extends BaseFragment
        implements OnMapReadyCallback {

    /**
     * Serializable so it can be stored whole in the fragment's arguments bundle.
     */
    public final static class Data implements Serializable {
        private double latitude;
        private double longitude;
        private String title;

        public Data(double latitude, double longitude, String title) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.title = title;
        }
    }

    public static MapFragment newInstance(Data data) {
        MapFragment fragment = new MapFragment();
        fragment.setArguments(new Bundle());
        // Arguments are set first so requireArguments cannot throw when the data is put in.
        fragment.requireArguments().putSerializable("ARGS", data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupMap();
        setupDirectionsButton();
    }

    private void setupMap() {
        // When the layout has no child map under this id, map setup is skipped but the toolbar
        // title still shows.
        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.addressPickerMap);
        if (mapFragment != null) {
            mapFragment.onResume();
            mapFragment.getMapAsync(this);
        }

        getToolbar().setTitle(getData().title).showToolbar();
    }

    private static boolean moveCameraToMarker(final GoogleMap map,
                                              final LatLng center,
                                              final Marker marker) {
        // Returning true consumes the marker click, so the map's default handling is replaced by
        // showing the info window and animating back to the center.
        marker.showInfoWindow();
        map.animateCamera(CameraUpdateFactory.newLatLng(center));
        return true;
    }

    private void setupDirectionsButton() {
        final View button = requireView().findViewById(R.id.fragment_map_directions);
        button.setOnClickListener(this::openDirections);

        // Only tablets get custom margins and, on API 21 and later, a 4 dp elevation; phones keep
        // the layout's values.
        if (DeviceUtils.isTablet()) {
            LayoutParamsHelper.applyMarginParams(button, this::applyFabMargins);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                button.setElevation(DeviceUtils.dpToPxInt(4));
            }
        }
    }

    private void applyFabMargins(final ViewGroup.MarginLayoutParams marginLayoutParams) {
        // Bottom margin is three and right margin two times space_default, e.g. 16 px gives 48 and
        // 32.
        marginLayoutParams.bottomMargin = (int) (getDimensionPixelSize(R.dimen.space_default) * 3);
        marginLayoutParams.rightMargin = (int) (getDimensionPixelSize(R.dimen.space_default) * 2);
    }

    private void openDirections(View view) {
        // %s formats each double with Double.toString, so the decimal point stays a dot in every
        // locale and cannot clash with the separating comma; e.g. 50.1 and 14.4 give
        // daddr=50.1,14.4 with an empty start address.
        final String urlFormattedAddress = String.format("saddr=&daddr=%s,%s", getData().latitude, getData().longitude);

        // Uses a generic VIEW intent, so any app that handles this web address can show the route.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + urlFormattedAddress));
        startActivity(intent);
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        final LatLng center = new LatLng(getData().latitude, getData().longitude);
        map.addMarker(new MarkerOptions().position(center));
        // Starts at zoom level 16 without animation; later marker clicks animate back to the same
        // center.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setOnMarkerClickListener(marker -> moveCameraToMarker(map, center, marker));
    }

    private Data getData() {
        // Cast back from the bundle on each call; newInstance always stores a Data under this key.
        return (Data) requireArguments().getSerializable("ARGS");
    }
}

package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: maps need Play services on the device, so neither the marker
 * nor its info window is drawn.
 */
public final class Marker {
    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
    }
}

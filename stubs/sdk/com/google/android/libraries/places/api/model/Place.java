package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Places' Place (never made: see PlacesClient). */
public abstract class Place {
    public enum Field {
        ADDRESS_COMPONENTS,
        LAT_LNG
    }

    public abstract AddressComponents getAddressComponents();

    public abstract LatLng getLatLng();
}

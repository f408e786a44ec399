package com.google.android.libraries.places.api.model;

import java.util.List;

/** Stand-in for Google Places' AddressComponent (never made: see PlacesClient). */
public abstract class AddressComponent {
    public abstract String getName();

    public abstract List<String> getTypes();
}

package com.google.android.libraries.places.api.model;

import java.util.List;

/** Stand-in for Google Places' AddressComponents (never made: see PlacesClient). */
public abstract class AddressComponents {
    public abstract List<AddressComponent> asList();
}

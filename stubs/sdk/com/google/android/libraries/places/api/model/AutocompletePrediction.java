package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

/** Stand-in for Google Places' AutocompletePrediction (never made: see PlacesClient). */
public abstract class AutocompletePrediction {
    public abstract String getPlaceId();

    public abstract SpannableString getFullText(CharacterStyle matchStyle);
}

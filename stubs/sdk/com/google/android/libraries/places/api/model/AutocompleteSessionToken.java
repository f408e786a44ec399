package com.google.android.libraries.places.api.model;

/** Stand-in for Google Places' AutocompleteSessionToken: one search session. */
public final class AutocompleteSessionToken {
    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}

package com.google.android.gms.location;

/** Stand-in for Play services' LocationSettingsStatusCodes (the same values). */
public final class LocationSettingsStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() {
    }
}

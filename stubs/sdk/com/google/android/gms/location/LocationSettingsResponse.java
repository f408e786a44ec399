package com.google.android.gms.location;

/** Stand-in for Play services' LocationSettingsResponse: the settings allow location. */
public class LocationSettingsResponse {
}

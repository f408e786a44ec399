package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Play services' LocationServices: the fused location service needs Play services on
 * the device; the clients here use Android's LocationManager.
 */
public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}

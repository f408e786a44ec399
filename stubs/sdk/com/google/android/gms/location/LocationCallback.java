package com.google.android.gms.location;

/** Stand-in for Play services' LocationCallback: receives the stand-in client's updates. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}

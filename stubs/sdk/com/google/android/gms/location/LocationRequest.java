package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest: the fused location service needs Play services on
 * the device, so the stand-in client serves requests from Android's LocationManager.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;

    private long interval = 3600000;
    private float smallestDisplacement;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Android's LocationManager has no fastest interval; updates come at the interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getInterval() {
        return interval;
    }

    float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    int getPriority() {
        return priority;
    }
}

package com.belnono.features.shared.services.location;

import time.DateProvider;

/**
 * Interval, minimum displacement and accuracy for location requests.
 */
public class LocationRequestConfig {

    //region [ STATIC METHODS ]
    public static LocationRequestConfig createDefault() {
        // Uses an interval of one minute (DateProvider.getThreshold(1)), a 10 unit smallest
        // displacement and HIGH accuracy.
        return new LocationRequestConfig(DateProvider.getThreshold(1),
                10,
                GeoLocationAccuracy.HIGH);
    }
    // endregion

    //region [ FIELDS ]
    private final long intervalMillis;
    private final float smallestDisplacement;
    private final GeoLocationAccuracy accuracy;
    // endregion

    // region [ CONSTRUCTORS ]
    private LocationRequestConfig(long intervalMillis, float smallestDisplacement, GeoLocationAccuracy accuracy) {
        this.intervalMillis = intervalMillis;
        this.smallestDisplacement = smallestDisplacement;
        this.accuracy = accuracy;
    }
    // endregion

    //region [ METHODS ]
    public GeoLocationAccuracy getAccuracy() {
        return accuracy;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }
    // endregion
}

/*
 * Serializable latitude and longitude pair with an optional provider name and a timestamp. It is
 * built either from raw values, stamped with DateProvider.now(), or from an Android Location.
 * Equality and hashing use only the provider, latitude and longitude, so two fixes at the same
 * spot from the same provider are equal whatever their times.
 */
package com.belnono.features.shared.services.location;

import android.location.Location;
import android.text.TextUtils;

import time.DateProvider;

import java.io.Serializable;
import java.util.Locale;

public class Coordinates implements Serializable {

    //region [ FIELDS ]
    private double latitude;
    private double longitude;
    private String provider;
    private long time;
    // endregion

    //region [ CONSTRUCTORS ]
    public Coordinates(final double latitude, final double longitude) {
        // provider stays null here, and in equals it matches only another null provider.
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = DateProvider.now();
    }

    public Coordinates(final Location location) {
        this.provider = location.getProvider();
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.time = location.getTime();
    }
    // endregion

    //region [ METHODS ]


    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvider() {
        return provider;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object other) {
        boolean res = false;
        if (other instanceof Coordinates) {
            Coordinates otherCoordinates = (Coordinates)other;
            // TextUtils.equals counts two null providers as equal. The doubles are compared with
            // ==, so 0.0 equals -0.0, which the hashCode normalisation matches.
            res = TextUtils.equals(provider, otherCoordinates.provider) &&
                    this.latitude == otherCoordinates.latitude &&
                    this.longitude == otherCoordinates.longitude;
        } else {
            // Any argument that is not a Coordinates, null included, falls back to Object.equals,
            // which compares identity and so gives false.
            res = super.equals(other);
        }
        return res;
    }

    @Override
    public int hashCode() {
        int res = provider != null ? provider.hashCode() : 0;
        // Adding 0.0 folds -0.0 into 0.0, matching the == comparison in equals.
        long bits = Double.doubleToLongBits(latitude + 0.0);
        res = 31 * res + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude + 0.0);
        res = 31 * res + (int) (bits ^ (bits >>> 32));
        return res;
    }

    @Override
    public String toString() {
        // Locale.CANADA keeps the decimal point as '.', and %f prints six decimals, for example
        // 45.508840; the provider is not printed.
        return String.format(Locale.CANADA, "Latitude: %f Longitude: %f Time: %d",
                this.latitude, this.longitude, this.time);
    }

    // endregion
}

/*
 * Stand-in for Google Places' FetchPlaceRequest: the stand-in client answers no request (see
 * PlacesClient), so it keeps nothing.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class FetchPlaceRequest {
    private FetchPlaceRequest() {
    }

    public static Builder builder(String placeId, List<Place.Field> fields) {
        return new Builder();
    }

    public static final class Builder {
        public FetchPlaceRequest build() {
            return new FetchPlaceRequest();
        }
    }
}

/*
 * Stand-in for Google Places' FindAutocompletePredictionsRequest: the stand-in client answers no
 * request (see PlacesClient), so the builder keeps nothing.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

public final class FindAutocompletePredictionsRequest {
    private FindAutocompletePredictionsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Every setter here ignores its argument and build keeps nothing, unlike Google Places,
         * whose request carries each setting to the service.
         */
        public Builder setLocationBias(RectangularBounds bounds) {
            return this;
        }

        public Builder setCountry(String country) {
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        public Builder setQuery(String query) {
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest();
        }
    }
}

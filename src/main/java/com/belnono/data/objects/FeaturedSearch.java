/*
 * Holds a listing search query with a subtitle. It has getters only and no setters.
 */
package com.belnono.data.objects;

import java.io.Serializable;

public class FeaturedSearch implements Serializable {

    private ListingSearchQuery query;
    private String               subtitle;

    public ListingSearchQuery getQuery() {
        return query;
    }

    public String getSubtitle() {
        return subtitle;
    }
}

package com.belnono.data.objects;

import java.io.Serializable;

/**
 * Carries a single listing id from a response; id stays 0 when absent.
 */
public class ListingIdResponse implements Serializable {
    private long id;

    public long getId() {
        return this.id;
    }
}

/*
 * Wraps the array of upsell offers from a reply; the array is stored and returned as the same
 * reference, with no copy or null check.
 */
package com.dralavik.belnono.core.responses;

import com.dralavik.belnono.core.objects.UpsellInfo;

public class UpsellResponse {

    private UpsellInfo[] upsells;

    public UpsellResponse() {
        // Default constructor
    }

    public UpsellResponse(UpsellInfo[] upsells) {
        this.upsells = upsells;
    }

    public UpsellInfo[] getUpsells() {
        return upsells;
    }

    public void setUpsells(UpsellInfo[] upsells) {
        this.upsells = upsells;
    }
}

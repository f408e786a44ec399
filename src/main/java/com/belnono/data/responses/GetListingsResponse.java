/*
 * Holds a list of listing summaries that starts empty; there is no setter, and the getter returns
 * the live list.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.ListingSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetListingsResponse implements Serializable {
    private List<ListingSummary> ads = new ArrayList();

    public List<ListingSummary> getAds() {
        return this.ads;
    }
}

/*
 * Carries a list of upsell purchases that starts empty. The list-taking constructor and the setter
 * keep the caller's list itself.
 */
package com.belnono.data.requestobjects;

import com.belnono.data.objects.UpsellPurchase;

import java.io.Serializable;
import java.util.ArrayList;

public class PromoteRequest implements Serializable {
    private ArrayList<UpsellPurchase> upsells = new ArrayList();

    public PromoteRequest() {
    }

    public PromoteRequest(ArrayList<UpsellPurchase> upsells) {
        this.upsells = upsells;
    }

    public ArrayList<UpsellPurchase> getUpsells() {
        return this.upsells;
    }

    public void setUpsells(ArrayList<UpsellPurchase> upsells) {
        this.upsells = upsells;
    }
}

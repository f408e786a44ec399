/*
 * Wraps a list of upsell purchases; the no-argument constructor starts with an empty list, and the
 * getter hands out that same list, so adding to it changes this request.
 */
package com.dralavik.belnono.core.requestobjects;

import com.dralavik.belnono.core.objects.UpsellPurchase;

import java.io.Serializable;
import java.util.ArrayList;

public class PromoteRequest implements Serializable
{
    private ArrayList<UpsellPurchase> upsells;

    public PromoteRequest()
    {
        upsells = new ArrayList<UpsellPurchase>();
    }

    public PromoteRequest(ArrayList<UpsellPurchase> upsells)
    {
        this.upsells = upsells;
    }

    public ArrayList<UpsellPurchase> getUpsells()
    {
        return upsells;
    }

    public void setUpsells(ArrayList<UpsellPurchase> upsells)
    {
        this.upsells = upsells;
    }
}

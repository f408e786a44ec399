/*
 * Groups the credit types that apply, split into those already available and those that can be
 * purchased, each held as an array. The no-argument constructor leaves both arrays null, and the
 * constructor and setters store the arrays they are given.
 */
package com.dralavik.belnono.core.responses;

import com.google.a.a.c;
import com.dralavik.belnono.core.objects.AvailableCreditTypeInfo;
import com.dralavik.belnono.core.objects.PurchasableCreditTypeInfo;

import java.io.Serializable;

public class ApplicableCreditTypesResponse implements Serializable
{
    /**
     * Arrays are returned as held, not copied, so a caller that edits one changes this response.
     */
    @c(a = "available_credit_types")
    private AvailableCreditTypeInfo[] availableCreditTypes;
    @c(a = "purchasable_credit_types")
    private PurchasableCreditTypeInfo[] purchasableCreditTypes;

    public ApplicableCreditTypesResponse()
    {
    }

    public ApplicableCreditTypesResponse(AvailableCreditTypeInfo[] availableCreditTypes,
                                         PurchasableCreditTypeInfo[] purchasableCreditTypes)
    {
        this.availableCreditTypes = availableCreditTypes;
        this.purchasableCreditTypes = purchasableCreditTypes;
    }

    public AvailableCreditTypeInfo[] getAvailableCreditTypes()
    {
        return availableCreditTypes;
    }

    public void setAvailableCreditTypes(AvailableCreditTypeInfo[] availableCreditTypes)
    {
        this.availableCreditTypes = availableCreditTypes;
    }

    public PurchasableCreditTypeInfo[] getPurchasableCreditTypes()
    {
        return purchasableCreditTypes;
    }

    public void setPurchasableCreditTypes(PurchasableCreditTypeInfo[] purchasableCreditTypes)
    {
        this.purchasableCreditTypes = purchasableCreditTypes;
    }
}

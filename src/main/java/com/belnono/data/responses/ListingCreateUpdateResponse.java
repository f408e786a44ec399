/*
 * Holds an id, a URL, a transaction, key optional attribute details read from
 * key_optional_attribute_details, and a listing detail read from the JSON key listing. Each field
 * has a plain getter and setter with no checks.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.MobileKeyOptionalAttributeDetails;
import com.belnono.data.objects.Transaction;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ListingCreateUpdateResponse implements Serializable {
    /**
     * A primitive long, so a missing id reads as 0 rather than null.
     */
    private long id;

    @SerializedName("key_optional_attribute_details")
    private MobileKeyOptionalAttributeDetails keyOptionalAttributeDetails;
    /**
     * The JSON key listing maps to a field with a different name. Renaming the field keeps the
     * key, but changing the annotation changes the wire format.
     */
    @SerializedName("listing")
    private ListingDetail listingDetail;
    private Transaction transaction;
    private String url;

    public long getId() {
        return id;
    }

    public MobileKeyOptionalAttributeDetails getKeyOptionalAttributeDetails() {
        return keyOptionalAttributeDetails;
    }

    public ListingDetail getListingDetail() {
        return listingDetail;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public String getUrl() {
        return url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKeyOptionalAttributeDetails(MobileKeyOptionalAttributeDetails mobileKeyOptionalAttributeDetails) {
        this.keyOptionalAttributeDetails = mobileKeyOptionalAttributeDetails;
    }

    public void setListingDetail(ListingDetail listingDetail) {
        this.listingDetail = listingDetail;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

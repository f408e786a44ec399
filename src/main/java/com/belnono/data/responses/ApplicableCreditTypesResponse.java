/*
 * Gathers the credit types that apply to a listing from three sources: credits already available,
 * credits that can be bought, and the credit types inside a publication option group. getCredit
 * looks up a code across all three sources. isFreeCredit, hasOnlyFreeOption and isEmpty answer
 * questions about the set as a whole. Both lists and the option group start non-null and empty,
 * and from builds an instance out of a renewal options response.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.AvailableCreditTypeInfo;
import com.belnono.data.objects.CreditTypeInfo;
import com.belnono.data.objects.ListingRenewalOptionsResponse;
import com.belnono.data.objects.PurchasableCreditTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ApplicableCreditTypesResponse implements Serializable {
    @SerializedName("available_credit_types")
    private List<AvailableCreditTypeInfo> availableCreditTypes = new ArrayList();
    @SerializedName("free_publication_reached_message")
    private String freePublicationReachedMessage;
    @SerializedName("purchasable_credit_types")
    private List<PurchasableCreditTypeInfo> purchasableCreditTypes = new ArrayList();
    @SerializedName("publication_option_group")
    private MobilePublicationOptionGroupSummary publicationOptionGroupSummary = new MobilePublicationOptionGroupSummary();

    /**
     * Takes only the two credit type lists from the renewal response and keeps their references.
     * The free publication message stays null and the option group stays the default empty
     * summary.
     */
    public static ApplicableCreditTypesResponse from(ListingRenewalOptionsResponse listingRenewalOptionsResponse) {
        ApplicableCreditTypesResponse applicableCreditTypesResponse = new ApplicableCreditTypesResponse();
        applicableCreditTypesResponse.availableCreditTypes = listingRenewalOptionsResponse.getAvailableCreditTypeInfo();
        applicableCreditTypesResponse.purchasableCreditTypes = listingRenewalOptionsResponse.getPurchasableCreditTypeInfo();
        return applicableCreditTypesResponse;
    }

    /**
     * Searches the available credits, then the purchasable ones, then the option group's entries,
     * and returns the first entry whose code equals the argument. A code listed as both available
     * and purchasable therefore resolves to the available entry. Objects.equals lets a null code
     * match an entry whose code is null, and the method returns null when nothing matches.
     */
    private CreditTypeInfo getCredit(String code) {
        Iterator it = this.availableCreditTypes.iterator();
        while (it.hasNext()) {
            AvailableCreditTypeInfo availableCreditTypeInfo = (AvailableCreditTypeInfo) it.next();
            if (Objects.equals(availableCreditTypeInfo.getCode(), code)) {
                return availableCreditTypeInfo;
            }
        }
        it = this.purchasableCreditTypes.iterator();
        while (it.hasNext()) {
            PurchasableCreditTypeInfo purchasableCreditTypeInfo = (PurchasableCreditTypeInfo) it.next();
            if (Objects.equals(purchasableCreditTypeInfo.getCode(), code)) {
                return purchasableCreditTypeInfo;
            }
        }
        it = this.publicationOptionGroupSummary.getOptions().iterator();
        while (it.hasNext()) {
            MobilePublicationOptionSummary mobilePublicationOptionSummary = (MobilePublicationOptionSummary) it.next();
            if (Objects.equals(mobilePublicationOptionSummary.getCreditTypeInfo().getCode(), code)) {
                return mobilePublicationOptionSummary.getCreditTypeInfo();
            }
        }
        return null;
    }

    public List<AvailableCreditTypeInfo> getAvailableCreditTypes() {
        return this.availableCreditTypes;
    }

    public String getFreePublicationReachedMessage() {
        return this.freePublicationReachedMessage;
    }

    public MobilePublicationOptionGroupSummary getPublicationOptionGroupSummary() {
        return this.publicationOptionGroupSummary;
    }

    public List<PurchasableCreditTypeInfo> getPurchasableCreditTypes() {
        return this.purchasableCreditTypes;
    }

    public boolean hasOnlyFreeOption() {
        // True only when there is exactly one available credit, it is free, and there are no
        // purchasable credits and no group options. One free available credit plus one purchasable
        // credit gives false, and a single paid available credit also gives false.
        if (this.purchasableCreditTypes.size() != 0 || this.publicationOptionGroupSummary.getOptions().size() != 0 || this.availableCreditTypes.size() != 1 || !((AvailableCreditTypeInfo) this.availableCreditTypes.get(0)).isFreeCredit()) {
            return false;
        }
        return true;
    }

    public boolean isEmpty() {
        return this.purchasableCreditTypes.size() == 0 && this.publicationOptionGroupSummary.getOptions().size() == 0 && this.availableCreditTypes.size() == 0;
    }

    // An unknown credit type code counts as free.
    public boolean isFreeCredit(String code) {
        // A code that matches a paid purchasable credit gives false. When a code appears in
        // several sources, the first entry in getCredit's search order decides the answer.
        CreditTypeInfo credit = getCredit(code);
        return credit == null || credit.isFreeCredit();
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }
}

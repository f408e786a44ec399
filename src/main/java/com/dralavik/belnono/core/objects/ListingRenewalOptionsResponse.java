/*
 * Carries the renewal choices for one listing: which ApplicableMethod applies, the credit types
 * already available, the one offered free, those that can be bought, the listing's summary and a
 * transaction. Its only constructor takes all six values and stores them as given with no checks,
 * so any of them may be null, and each setter replaces one reference. There is no no-arg
 * constructor, and five of the six fields carry a @c annotation.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.List;

public class ListingRenewalOptionsResponse implements Serializable {

	@c(a = "applicable_method")
	private ApplicableMethod applicableMethod;

	@c(a = "available_credit_types")
	private List<AvailableCreditTypeInfo> availableCreditTypeInfo;

	@c(a = "free_credit_type")
	private CreditTypeInfo freeCreditType;

	@c(a = "listing_summary")
	private ListingSummary listingSummary;

	@c(a = "purchasable_credit_types")
	private List<PurchasableCreditTypeInfo> purchasableCreditTypeInfo;

	private Transaction transaction;

	public ListingRenewalOptionsResponse( ApplicableMethod applicableMethod, List<AvailableCreditTypeInfo> availableCreditTypeInfo, CreditTypeInfo freeCreditType, ListingSummary listingSummary, List<PurchasableCreditTypeInfo> purchasableCreditTypeInfo, Transaction transaction ) {
		this.applicableMethod = applicableMethod;
		this.availableCreditTypeInfo = availableCreditTypeInfo;
		this.freeCreditType = freeCreditType;
		this.listingSummary = listingSummary;
		this.purchasableCreditTypeInfo = purchasableCreditTypeInfo;
		this.transaction = transaction;
	}

	public ApplicableMethod getApplicableMethod() {
		return applicableMethod;
	}

	public void setApplicableMethod( ApplicableMethod applicableMethod ) {
		this.applicableMethod = applicableMethod;
	}

	public List<AvailableCreditTypeInfo> getAvailableCreditTypeInfo() {
		return availableCreditTypeInfo;
	}

	public void setAvailableCreditTypeInfo( List<AvailableCreditTypeInfo> availableCreditTypeInfo ) {
		this.availableCreditTypeInfo = availableCreditTypeInfo;
	}

	public CreditTypeInfo getFreeCreditType() {
		return freeCreditType;
	}

	public void setFreeCreditType( CreditTypeInfo freeCreditType ) {
		this.freeCreditType = freeCreditType;
	}

	public ListingSummary getListingSummary() {
		return listingSummary;
	}

	public void setListingSummary( ListingSummary listingSummary ) {
		this.listingSummary = listingSummary;
	}

	public List<PurchasableCreditTypeInfo> getPurchasableCreditTypeInfo() {
		return purchasableCreditTypeInfo;
	}

	public void setPurchasableCreditTypeInfo( List<PurchasableCreditTypeInfo> purchasableCreditTypeInfo ) {
		this.purchasableCreditTypeInfo = purchasableCreditTypeInfo;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	public void setTransaction( Transaction transaction ) {
		this.transaction = transaction;
	}

	/**
	 * Seven constants; the free, single available and single purchasable cases each come as an
	 * APPLICABLE and APPLIED pair, while the multiple-credits case has only APPLICABLE.
	 */
	public enum ApplicableMethod {
		FREE_CREDIT_APPLICABLE,
		FREE_CREDIT_APPLIED,
		SINGLE_AVAILABLE_CREDIT_APPLICABLE,
		SINGLE_AVAILABLE_CREDIT_APPLIED,
		SINGLE_PURCHASABLE_CREDIT_APPLICABLE,
		SINGLE_PURCHASABLE_CREDIT_APPLIED,
		MULTIPLE_CREDITS_APPLICABLE;
	}
}

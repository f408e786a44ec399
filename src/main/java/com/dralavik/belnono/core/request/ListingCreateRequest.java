/*
 * Holds a listing-creation request: the listing detail and the credit type code are the serialized
 * payload, while the listing id, the two credit info objects and the error response are transient.
 * Both Java serialization and Gson's default settings skip transient fields, so those values exist
 * only in memory alongside the request. isListingFree combines the credit code with the upsells
 * held in the detail to decide whether the listing counts as free.
 */
package com.dralavik.belnono.core.request;

import com.google.gson.annotations.SerializedName;
import com.dralavik.belnono.core.objects.AvailableCreditTypeInfo;
import com.dralavik.belnono.core.objects.ErrorResponse;
import com.dralavik.belnono.core.objects.ListingCreationUpdateInfo;
import com.dralavik.belnono.core.objects.PurchasableCreditTypeInfo;

import java.io.Serializable;

public class ListingCreateRequest implements Serializable {
	/**
	 * The no-argument constructor always creates this object; the full constructor and setDetail
	 * accept whatever is passed, including null.
	 */
	private ListingCreationUpdateInfo detail;

	private transient long listingId;

	/**
	 * Gson writes and reads this field under the JSON key credit_type_code instead of the Java
	 * field name.
	 */
	@SerializedName("credit_type_code")
	private String creditTypeCode;

	private transient AvailableCreditTypeInfo availableCreditTypeInfo;
	private transient PurchasableCreditTypeInfo purchasableCreditTypeInfo;
	private transient ErrorResponse errorResponse;

	public ListingCreateRequest() {
		detail = new ListingCreationUpdateInfo();
	}

	public ListingCreateRequest(long listingId, String creditTypeCode,
	                            ListingCreationUpdateInfo detail,
	                            AvailableCreditTypeInfo availableCreditTypeInfo,
	                            PurchasableCreditTypeInfo purchasableCreditTypeInfo,
	                            ErrorResponse errorResponse) {
		this.listingId = listingId;
		this.creditTypeCode = creditTypeCode;
		this.detail = detail;
		this.availableCreditTypeInfo = availableCreditTypeInfo;
		this.purchasableCreditTypeInfo = purchasableCreditTypeInfo;
		this.errorResponse = errorResponse;
	}

	public long getListingId() {
		return listingId;
	}

	public void setListingId(long listingId) {
		this.listingId = listingId;
	}

	public String getCreditTypeCode() {
		return creditTypeCode;
	}

	public void setCreditTypeCode(String creditTypeCode) {
		this.creditTypeCode = creditTypeCode;
	}

	public ListingCreationUpdateInfo getDetail() {
		return detail;
	}

	public void setDetail(ListingCreationUpdateInfo detail) {
		this.detail = detail;
	}

	public AvailableCreditTypeInfo getAvailableCreditTypeInfo() {
		return availableCreditTypeInfo;
	}

	public void setAvailableCreditTypeInfo(AvailableCreditTypeInfo availableCreditTypeInfo) {
		this.availableCreditTypeInfo = availableCreditTypeInfo;
	}

	public PurchasableCreditTypeInfo getPurchasableCreditTypeInfo() {
		return purchasableCreditTypeInfo;
	}

	public void setPurchasableCreditTypeInfo(PurchasableCreditTypeInfo purchasableCreditTypeInfo) {
		this.purchasableCreditTypeInfo = purchasableCreditTypeInfo;
	}

	public ErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public void setErrorResponse(ErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public boolean isListingFree() {
		// True only when the credit code is null or FREEMIUM_INDIVIDUAL, and the detail has a null
		// or empty upsell list. For example, a null code with no upsells gives true, while
		// FREEMIUM_INDIVIDUAL with one upsell gives false. A null detail throws
		// NullPointerException here.
		return (creditTypeCode == null || creditTypeCode.equals("FREEMIUM_INDIVIDUAL")) && (detail.getUpsells() == null || detail.getUpsells().size() <= 0);
	}
}

/*
 * Holds the state of a listing as it is built and sent: the chosen credit type, package limits,
 * advertiser identity and the listing detail. The credit type code is written under the JSON key
 * credit_type_code. The constructor creates an empty detail object, so isListingFree and callers
 * of getDetail can read it without a null check, unless setDetail is given null. isListingFree
 * combines the credit type code with the upsells held in that detail. The error response is
 * transient, so Java serialization skips it, and so does Gson by default.
 */
package com.belnono.data.requestobjects;

import com.belnono.data.objects.AdAdvertiserType;
import com.belnono.data.objects.AvailableCreditTypeInfo;
import com.belnono.data.objects.ErrorResponse;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.data.objects.PurchasableCreditTypeInfo;

import java.io.Serializable;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ListingCreateRequest implements Serializable {
    /**
     * Besides having no code at all, this is the only credit type code that isListingFree accepts
     * as free.
     */
    public static final String CREDIT_TYPE_CODE_FREEMIUM_INDIVIDUAL = "FREEMIUM_INDIVIDUAL";

    @SerializedName("credit_type_code")
    private String creditTypeCode;
    private String cityTrackingRegionId;
    private Long listingPackageProductId;
    private Integer listingPackageMaxNumberPhotos;
    private ListingCreationUpdateInfo detail;
    private long listingId;
    private long advertiserId;
    private AdAdvertiserType advertiserType;
    private AvailableCreditTypeInfo availableCreditTypeInfo;
    private PurchasableCreditTypeInfo purchasableCreditTypeInfo;
    private transient ErrorResponse errorResponse;

    public ListingCreateRequest() {
        detail = new ListingCreationUpdateInfo();
    }

    /**
     * Compares only the credit type code and the detail, each through the null-tolerant
     * Objects.equals, and ignores ids, advertiser data and package fields. A null argument throws
     * NullPointerException. Because the parameter type is this class and not Object, calls made
     * through equals(Object), such as those from collections, do not reach this method.
     */
    public boolean equals(ListingCreateRequest listingCreateRequest) {
        return (Objects.equals(this.creditTypeCode, listingCreateRequest.creditTypeCode) && Objects.equals(this.detail, listingCreateRequest.detail));
    }

    public long getAdvertiserId() {
        return this.advertiserId;
    }

    public AdAdvertiserType getAdvertiserType() {
        return this.advertiserType;
    }

    public AvailableCreditTypeInfo getAvailableCreditTypeInfo() {
        return this.availableCreditTypeInfo;
    }

    public String getCityTrackingRegionId() {
        return this.cityTrackingRegionId;
    }

    public String getCreditTypeCode() {
        return this.creditTypeCode;
    }

    public ListingCreationUpdateInfo getDetail() {
        return this.detail;
    }

    public ErrorResponse getErrorResponse() {
        return this.errorResponse;
    }

    public long getListingId() {
        return this.listingId;
    }

    public Integer getListingPackageMaxNumberPhotos() {
        return this.listingPackageMaxNumberPhotos;
    }

    public Long getListingPackageProductId() {
        return this.listingPackageProductId;
    }

    public PurchasableCreditTypeInfo getPurchasableCreditTypeInfo() {
        return this.purchasableCreditTypeInfo;
    }

    // Free when no credit type (or the freemium one) is chosen and no upsells are added.
    public boolean isListingFree() {
        // Any non-null code other than the freemium one means a paid credit, so the code "X"
        // returns false even with no upsells.
        if (this.creditTypeCode != null && !this.creditTypeCode.equals(CREDIT_TYPE_CODE_FREEMIUM_INDIVIDUAL)) {
            return false;
        }
        // With no code or the freemium code, a null or empty upsell list gives true, and a list
        // with one or more upsells gives false. The detail must be non-null here.
        if (this.detail.getUpsells() == null || this.detail.getUpsells().size() <= 0) {
            return true;
        }
        return false;
    }

    public void setAdvertiserId(long advertiserId) {
        this.advertiserId = advertiserId;
    }

    public void setAdvertiserType(AdAdvertiserType adAdvertiserType) {
        this.advertiserType = adAdvertiserType;
    }

    public void setAvailableCreditTypeInfo(AvailableCreditTypeInfo availableCreditTypeInfo) {
        this.availableCreditTypeInfo = availableCreditTypeInfo;
    }

    public void setCityTrackingRegionId(String cityTrackingRegionId) {
        this.cityTrackingRegionId = cityTrackingRegionId;
    }

    public void setCreditTypeCode(String creditTypeCode) {
        this.creditTypeCode = creditTypeCode;
    }

    public void setDetail(ListingCreationUpdateInfo listingCreationUpdateInfo) {
        this.detail = listingCreationUpdateInfo;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public void setListingId(long listingId) {
        this.listingId = listingId;
    }

    public void setListingPackageMaxNumberPhotos(Integer listingPackageMaxNumberPhotos) {
        this.listingPackageMaxNumberPhotos = listingPackageMaxNumberPhotos;
    }

    public void setListingPackageProductId(Long listingPackageProductId) {
        this.listingPackageProductId = listingPackageProductId;
    }

    public void setPurchasableCreditTypeInfo(PurchasableCreditTypeInfo purchasableCreditTypeInfo) {
        this.purchasableCreditTypeInfo = purchasableCreditTypeInfo;
    }
}

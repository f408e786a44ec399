/*
 * Carries the data for creating a listing. The credit type code and the detail object are the
 * serializable payload. The listing id, the available and purchasable credit type infos and the
 * error response are transient, so Java serialization skips them and they come back as 0 or null.
 * isListingFree combines the code with the detail's upsells to decide whether the listing costs
 * nothing.
 */
package com.dralavik.belnono.core.requestobjects;

import com.google.a.a.c;
import com.dralavik.belnono.core.objects.AvailableCreditTypeInfo;
import com.dralavik.belnono.core.objects.ErrorResponse;
import com.dralavik.belnono.core.objects.ListingCreationUpdateInfo;
import com.dralavik.belnono.core.objects.PurchasableCreditTypeInfo;

import java.io.Serializable;

public class ListingCreateRequest implements Serializable
{
    private transient long listingId;
    @c(a = "credit_type_code")
    private String creditTypeCode;

    private ListingCreationUpdateInfo detail;

    private transient AvailableCreditTypeInfo availableCreditTypeInfo;
    private transient PurchasableCreditTypeInfo purchasableCreditTypeInfo;
    private transient ErrorResponse errorResponse;

    /**
     * Starts with an empty detail object so isListingFree can read its upsells right away; the
     * full constructor and setDetail may still put null here.
     */
    public ListingCreateRequest()
    {
        detail = new ListingCreationUpdateInfo();
    }

    public ListingCreateRequest(long listingId, String creditTypeCode, ListingCreationUpdateInfo detail,
                                AvailableCreditTypeInfo availableCreditTypeInfo, PurchasableCreditTypeInfo purchasableCreditTypeInfo,
                                ErrorResponse errorResponse)
    {
        this.listingId = listingId;
        this.creditTypeCode = creditTypeCode;
        this.detail = detail;
        this.availableCreditTypeInfo = availableCreditTypeInfo;
        this.purchasableCreditTypeInfo = purchasableCreditTypeInfo;
        this.errorResponse = errorResponse;
    }

    public long getListingId()
    {
        return listingId;
    }

    public void setListingId(long listingId)
    {
        this.listingId = listingId;
    }

    public String getCreditTypeCode()
    {
        return creditTypeCode;
    }

    public void setCreditTypeCode(String creditTypeCode)
    {
        this.creditTypeCode = creditTypeCode;
    }

    public ListingCreationUpdateInfo getDetail()
    {
        return detail;
    }

    public void setDetail(ListingCreationUpdateInfo detail)
    {
        this.detail = detail;
    }

    public AvailableCreditTypeInfo getAvailableCreditTypeInfo()
    {
        return availableCreditTypeInfo;
    }

    public void setAvailableCreditTypeInfo(AvailableCreditTypeInfo availableCreditTypeInfo)
    {
        this.availableCreditTypeInfo = availableCreditTypeInfo;
    }

    public PurchasableCreditTypeInfo getPurchasableCreditTypeInfo()
    {
        return purchasableCreditTypeInfo;
    }

    public void setPurchasableCreditTypeInfo(PurchasableCreditTypeInfo purchasableCreditTypeInfo)
    {
        this.purchasableCreditTypeInfo = purchasableCreditTypeInfo;
    }

    public ErrorResponse getErrorResponse()
    {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse)
    {
        this.errorResponse = errorResponse;
    }

    /**
     * True only when the credit type is absent or exactly "FREEMIUM_INDIVIDUAL" and there are no
     * upsells, with a null list counted as none. For example, code "FREEMIUM_INDIVIDUAL" with one
     * upsell gives false, and a null code with an empty list gives true. The null check runs
     * before equals, and detail must be non-null here.
     */
    public boolean isListingFree()
    {
        return (creditTypeCode == null || creditTypeCode.equals("FREEMIUM_INDIVIDUAL")) &&
                (detail.getUpsells() == null || detail.getUpsells().size() <= 0);
    }
}

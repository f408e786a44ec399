/*
 * Describes a credit type: code, name, consumption type, duration with its unit, extra messages,
 * photo limit, link flag and package product id, with JSON keys mapped by the annotations. It has
 * no setters, and code and name are protected so subclasses can reach them.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CreditTypeInfo implements Serializable {

    protected String             code;
    @SerializedName("consumption_type")
    private ConsumptionType      consumptionType;
    private int                  duration;
    private String               durationUnit;
    @SerializedName("extra_messages")
    private List<ExtraMessage> extraMessages = new ArrayList<>();
    @SerializedName("free_credit")
    private boolean              isFreeCredit;
    @SerializedName("link_included")
    private boolean              linkIncluded;
    @SerializedName("listing_package_product_id")
    private Long   listingPackageProductId;
    @SerializedName("max_nb_photo")
    private Integer maxNbPhotos;
    protected String name;

    public String getCode() {
        return code;
    }

    public ConsumptionType getConsumptionType() {
        return consumptionType;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationUnit() {
        return durationUnit;
    }

    public List<ExtraMessage> getExtraMessages() {
        return extraMessages;
    }

    public Long getListingPackageProductId() {
        return listingPackageProductId;
    }

    public Integer getMaxNbPhotos() {
        return maxNbPhotos;
    }

    public String getName() {
        return name;
    }

    public boolean isCurrentlyFree() {
        // Any AvailableCreditTypeInfo instance counts as free whatever its isFreeCredit flag. For
        // every other object the result equals isFreeCredit.
        return this instanceof AvailableCreditTypeInfo || isFreeCredit;
    }

    public boolean isFreeCredit() {
        return isFreeCredit;
    }

    public boolean isLinkIncluded() {
        return linkIncluded;
    }

    public enum ConsumptionType {
        SINGLE_USE_CREDIT,
        REUSABLE_CREDIT,
        NO_CREDITS_NEEDED
    }
}

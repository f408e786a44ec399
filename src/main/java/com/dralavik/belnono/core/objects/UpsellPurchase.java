package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A class representing an upsell purchase
 */

public class UpsellPurchase implements Serializable {

    @SerializedName("category_id")
    private transient long categoryId;
    private int duration;
    @SerializedName("duration_unit")
    private UpsellDurationUnit durationUnit;
    @SerializedName("region_id")
    private transient long regionId;
    private transient String start;
    private String type;
    private transient String parentType;

    public UpsellPurchase() {

    }

    public UpsellPurchase(long categoryId, int duration, UpsellDurationUnit durationUnit, long regionId, String start, String type, String parentType) {
        this.categoryId = categoryId;
        this.duration = duration;
        this.durationUnit = durationUnit;
        this.regionId = regionId;
        this.start = start;
        this.type = type;
        this.parentType = parentType;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public UpsellDurationUnit getDurationUnit() {
        return durationUnit;
    }

    public void setDurationUnit(UpsellDurationUnit durationUnit) {
        this.durationUnit = durationUnit;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getGTMDescription() {
        String description = null;
        if (getParentType() != null) {
            description = (getParentType().equals(UpsellCode.PRIORITY_PLACEMENT.name())) ? getType() + "_" + String.valueOf(getDuration()) + getDurationUnit() : getParentType() + "_" + getType();
        } else {
            description = getType();
        }
        return description;
    }

    @Override
    public boolean equals(Object o) {
        UpsellPurchase other_purchase = o instanceof UpsellPurchase ? (UpsellPurchase) o : null;
        UpsellInfo other_info = o instanceof UpsellInfo ? (UpsellInfo) o : null;

        if (type == null) return false;
        if (other_purchase != null) {
            return other_purchase.getType() != null && type.equals(other_purchase.getType());
        } else if (other_info != null) {
            if (other_info.getCode() != null && type.equals(other_info.getCode())) {
                return true;
            }

            if (other_info.getSubTypes() != null) {
                for (UpsellInfo info : other_info.getSubTypes()) {
                    if (info.getCode() != null && type.equals(info.getCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

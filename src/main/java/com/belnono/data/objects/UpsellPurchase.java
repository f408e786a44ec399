/*
 * Describes an upsell to buy by type, duration and duration unit, with category, region and start
 * held beside them. Its equals compares by type alone against another UpsellPurchase, and against
 * an UpsellInfo it first compares type with that info's code.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class UpsellPurchase implements Serializable {

    @SerializedName("category_id") private transient long categoryId;
    private int duration;
    @SerializedName("duration_unit") private String durationUnit;
    @SerializedName("region_id") private transient long regionId;
    private transient String start;
    private String type;

    @Override
    public boolean equals(Object object) {
        if(object instanceof UpsellPurchase) {
            UpsellPurchase upsellPurchase = (UpsellPurchase) object;
            // Objects.equals makes two purchases with null types equal, and a null type unequal to
            // any set type.
            return Objects.equals(type, upsellPurchase.type);
        } else if(object instanceof UpsellInfo) {
            UpsellInfo upsellInfo = (UpsellInfo) object;
            // A purchase whose type equals the info's code matches at once, e.g. type FEATURED
            // against code FEATURED.
            if(Objects.equals(type, upsellInfo.getCode())) {
                return true;
            }
            if(upsellInfo.getSubTypes() == null) {
                return true;
            }
            for(UpsellSubInfo subInfo : upsellInfo.getSubTypes()) {
                if(!Objects.equals(type, subInfo.getCode())) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public long getCategoryId() {
        return categoryId;
    }
    public int getDuration() {
        return duration;
    }
    public String getDurationUnit() {
        return durationUnit;
    }
    public String getGTMDescription() {
        return null;
    }
    public long getRegionId() {
        return regionId;
    }
    public String getStart() {
        return start;
    }
    public String getType() {
        return type;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public void setDurationUnit(String durationUnit) {
        this.durationUnit = durationUnit;
    }
    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }
    public void setStart(String start) {
        this.start = start;
    }
    public void setType(String type) {
        this.type = type;
    }
}

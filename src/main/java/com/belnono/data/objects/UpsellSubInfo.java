package com.belnono.data.objects;

/**
 * One purchasable choice of an upsell (a duration at a price). An upsell that has no sub types is
 * offered as a single choice copied from its own fields.
 */
public class UpsellSubInfo extends UpsellInfoBase {

    public void setCode(String code) {
        this.code = code;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationUnit(String durationUnit) {
        this.durationUnit = durationUnit;
    }

    public void setPeriodLabel(String periodLabel) {
        this.periodLabel = periodLabel;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}

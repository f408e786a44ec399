/*
 * Holds the fields shared by upsell offers (code, title, description, price, duration, duration
 * unit, period label and image flags) as protected fields that UpsellInfo reads directly. The
 * nested classes list string values used for code and durationUnit, and getDurationLabel and
 * getKey derive a label and a key from these fields.
 */
package com.belnono.data.objects;

import android.text.TextUtils;

import app.listing.display.ListingText;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UpsellInfoBase implements Serializable {

    public static class DurationUnit {
        public static final String DAY = "DAY";
        public static final String MONTH = "MONTH";
        public static final String YEAR = "YEAR";
        public static final String WEEK = "WEEK";
        public static final String QUARTER = "QUARTER";
        public static final String HALF_YEAR = "HALF_YEAR";
    }

    /**
     * Plain String constants rather than an enum, so a code that is not listed here is still
     * stored and compared as text.
     */
    public static class Code {
        public static final String URGENT = "URGENT";
        public static final String TAG = "TAG";
        public static final String TAG_ACTUALISATION = "TAG_ACTUALISATION";
        public static final String FEATURED = "FEATURED";
        public static final String GALLERY = "GALLERY";
        public static final String PRICE_REDUCTION = "PRICE_REDUCTION";
        public static final String EXTERNAL_URL = "EXTERNAL_URL";
        public static final String RECURRING_ACTUALISATION = "RECURRING_ACTUALISATION";
        public static final String ACTUALISATION = "ACTUALISATION";
        public static final String LIQUIDATION = "LIQUIDATION";
        public static final String PRIORITY_PLACEMENT = "PRIORITY_PLACEMENT";
    }

    protected String code;
    protected String description;
    protected int duration;
    @SerializedName("duration_unit") protected String durationUnit;
    protected String image;
    @SerializedName("is_selected") protected boolean isSelected;
    @SerializedName("period_label") protected String periodLabel;
    protected double price;
    @SerializedName("selected_image") protected boolean selectedImage;
    protected String title;

    public String getCode() {
        return code;
    }
    public String getDescription() {
        return description;
    }
    public int getDuration() {
        return duration;
    }
    /**
     * Uses periodLabel only when durationUnit is null or empty and periodLabel is not; otherwise
     * it passes the unit and duration to ListingText's getQuantityString, e.g. unit WEEK with
     * duration 2 is passed as WEEK and 2.
     */
    public String getDurationLabel() {
        return TextUtils.isEmpty(getDurationUnit()) && !TextUtils.isEmpty(getPeriodLabel())
            ? getPeriodLabel()
            : ListingText.getInstance().getQuantityString(getDurationUnit(), getDuration());
    }
    public String getDurationUnit() {
        return durationUnit;
    }
    public String getImage() {
        return image;
    }
    /**
     * Joins code and duration as text, e.g. URGENT with duration 7 gives URGENT7, so one code with
     * different durations gets distinct keys.
     */
    public String getKey() {
        return code + duration;
    }
    public String getPeriodLabel() {
        return periodLabel;
    }
    public double getPrice() {
        return price;
    }
    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }
    public boolean isSelectedImage() {
        return selectedImage;
    }
}

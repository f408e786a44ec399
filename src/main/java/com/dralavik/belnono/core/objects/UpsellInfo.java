package com.dralavik.belnono.core.objects;

import android.widget.CompoundButton;

import com.google.gson.annotations.SerializedName;
import com.dralavik.android.components.ui.togglebuttonselector.SelectableItem;
import com.dralavik.android.components.ui.togglebuttonselector.ToggleButtonSelector;

import java.io.Serializable;

/**
 * A class representing upsell info
 */
public class UpsellInfo implements SelectableItem, Serializable {
    private String code;
    private String description;
    private String title;
    private String image;
    private int duration;
    @SerializedName("warning_message")
    private String warningMessage;
    private double price;
    @SerializedName("period_label")
    private String periodLabel;
    @SerializedName("is_selected")
    private boolean isSelected;

    @SerializedName("sub_types")
    private UpsellInfo[] subTypes;

    public UpsellInfo() {
    }

    public UpsellInfo(String code, String description, String title, String image, int duration, String warningMessage, double price, UpsellInfo[] subTypes) {
        this.code = code;
        this.description = description;
        this.title = title;
        this.image = image;
        this.duration = duration;
        this.warningMessage = warningMessage;
        this.price = price;
        this.subTypes = subTypes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public UpsellInfo[] getSubTypes() {
        return subTypes;
    }

    public void setSubTypes(UpsellInfo[] subTypes) {
        this.subTypes = subTypes;
    }

    /**
     * Will return the period label
     */
    public String getPeriodLabel() {
        return periodLabel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public String getKey() {
        return code + ((duration > 0) ? duration : "");
    }

    @Override
    public String getText() {
        return title;
    }

    @Override
    public void onCheckedChangeListener(ToggleButtonSelector toggleButtonSelector, CompoundButton compoundButton, boolean b) {

    }

    @Override
    public boolean equals(Object o) {
        if (o == null || code == null) return false;
        if (o instanceof UpsellInfo)
            return ((UpsellInfo) o).getCode() != null && code.equals(((UpsellInfo) o).getCode());
        if (o instanceof UpsellPurchase)
            return !(((UpsellPurchase) o).getType() == null || !code.equals(((UpsellPurchase) o).getType()));
        return false;
    }
}

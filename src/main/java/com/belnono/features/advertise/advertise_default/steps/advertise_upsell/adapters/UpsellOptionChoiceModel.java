/*
 * Wraps one purchasable option together with its parent upsell for list display, and formats its
 * price and title. It carries two selection states: the one in the option's data, read by
 * isDataSelected, and a local UI flag, read and set through isSelected and setSelected.
 */
package com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters;

import android.text.TextUtils;

import com.belnono.data.objects.UpsellInfo;
import com.belnono.data.objects.UpsellSubInfo;
import com.belnono.features.shared.core.formatter.PriceFormatter;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import java.io.Serializable;

public class UpsellOptionChoiceModel implements Serializable, AdapterItem {

    private UpsellSubInfo data;
    private UpsellInfo parentData;
    /**
     * Starts false and changes only through setSelected, independent of the data's selected flag.
     */
    private boolean isSelected;

    public UpsellOptionChoiceModel(UpsellSubInfo data, UpsellInfo parentData) {
        this.data = data;
        this.parentData = parentData;
    }

    public String getCode() {
        return data.getCode();
    }

    public String getDurationLabel() {
        return data.getDurationLabel();
    }

    public String getKey() {
        return data.getKey();
    }

    /**
     * Without a title the plain formatted price is returned. With a title, the parent's duration
     * label is put in front, so a parent label "month" and a formatted price P give "month/P".
     */
    public String getFormattedPrice() {

        String formattedPrice = PriceFormatter.formatPrice(data.getPrice());
        if (TextUtils.isEmpty(data.getTitle())) {
            return formattedPrice;
        }

        return String.format("%s/%s", parentData.getDurationLabel(), formattedPrice);
    }

    /**
     * Returns the option's title when it is non-empty, and otherwise the option's own duration
     * label.
     */
    public String getDisplayTitle() {
        if (!TextUtils.isEmpty(data.getTitle())) {
            return data.getTitle();
        }
        if (!TextUtils.isEmpty(parentData.getDurationLabel())) {
            return data.getDurationLabel();
        }
        return data.getDurationLabel();
    }

    public UpsellSubInfo getSubInfo() {
        return data;
    }

    public boolean isDataSelected() {
        return data.isSelected();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

/*
 * Read-only adapter item exposing one upsell's title, descriptions, sales pitch and image. Each
 * getter delegates straight to the wrapped upsell data, which UpsellResponseParser stores under
 * the upsell's code.
 */
package com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters;

import com.belnono.data.objects.UpsellInfo;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import java.io.Serializable;

public class UpsellOptionFrameModel implements Serializable, AdapterItem {

    private UpsellInfo data;

    public UpsellOptionFrameModel(UpsellInfo data) {
        this.data = data;
    }

    public String getDescription() {
        return data.getDescription();
    }

    public String getImage() {
        return data.getImage();
    }

    public String getSalesPitch() {
        return data.getSalesPitch();
    }

    public String getShortDescription() {
        return data.getShortDescription();
    }

    public String getTitle() {
        return data.getTitle();
    }
}

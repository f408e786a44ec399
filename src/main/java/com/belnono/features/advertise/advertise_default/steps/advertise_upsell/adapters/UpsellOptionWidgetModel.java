/*
 * Adapter item for one upsell's widget that exposes its code, icon, title and warning texts, and
 * derives availability flags from the wrapped data. Its code is the key the parser uses to find
 * the widget's choices.
 */
package com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters;

import android.text.TextUtils;

import com.belnono.data.objects.UpsellInfo;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import java.io.Serializable;

public class UpsellOptionWidgetModel implements Serializable, AdapterItem {

    private UpsellInfo data;

    public UpsellOptionWidgetModel(UpsellInfo data) {
        this.data = data;
    }

    public String getCode() {
        return data.getCode();
    }

    public String getIcon() {
        return data.getIcon();
    }

    public String getTitle() {
        return data.getTitle();
    }

    public String getUnavailabilityWarningMessage() {
        return data.getUnavailabilityWarningMessage();
    }

    public String getWarningMessage() {
        return data.getWarningMessage();
    }

    /**
     * Null and empty text both count as no warning.
     */
    public boolean hasWarningMessage() {
        return !TextUtils.isEmpty(data.getWarningMessage());
    }

    /**
     * True only for the two listed reasons. equals is called on the literals, so a null reason
     * gives false rather than an exception.
     */
    public boolean isAlreadyOwned() {
        return "ALREADY_ACTIVE".equals(data.getUnavailabilityReason())
                ||
                "ALREADY_INCLUDED".equals(data.getUnavailabilityReason());
    }

    public boolean isUnavailable() {
        return !data.isAvailable();
    }
}

/*
 * Extends the shared upsell fields with availability, a sales pitch, a short description, warnings
 * and a list of sub-types, and can also be built from a deep-link code alone. Its equals matches
 * another UpsellInfo by code and an UpsellPurchase by that purchase's type, and hasData tells a
 * full upsell from a code-only one.
 */
package com.belnono.data.objects;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UpsellInfo extends UpsellInfoBase {

    /**
     * Holds the known string values of unavailabilityReason for comparison; the field itself is a
     * plain String, so other values are not rejected.
     */
    public static class UnavailabilityReason {
        public static final String ALREADY_ACTIVE = "ALREADY_ACTIVE";
        public static final String ALREADY_INCLUDED = "ALREADY_INCLUDED";
        public static final String NOT_AVAILABLE = "NOT_AVAILABLE";
    }

    private String icon;
    @SerializedName("is_available") private boolean isAvailable;
    @SerializedName("sales_pitch") private String salesPitch;
    @SerializedName("short_description") private String shortDescription;
    @SerializedName("sub_types") private List<UpsellSubInfo> subTypes = new ArrayList<>();
    @SerializedName("unavailability_reason") private String unavailabilityReason;
    @SerializedName("unavailability_warning_message") private String unavailabilityWarningMessage;
    @SerializedName("warning_message") private String warningMessage;

    /**
     * Sets only code, so title stays null and hasData returns false; subTypes is still the empty
     * list from its initializer.
     */
    public static UpsellInfo fromDeepLink(String deepLinkUpsellCode) {
        UpsellInfo upsellInfo = new UpsellInfo();
        upsellInfo.code = deepLinkUpsellCode;
        return upsellInfo;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument or a null code here gives false; a code of URGENT equals another
        // UpsellInfo coded URGENT or an UpsellPurchase whose type is URGENT.
        if(object == null || super.code == null) return false;
        if(object instanceof UpsellInfo) {
            UpsellInfo upsellInfo = (UpsellInfo) object;
            return upsellInfo.getCode() != null && super.code.equals(upsellInfo.getCode());
        } else if(object instanceof UpsellPurchase) {
            UpsellPurchase upsellPurchase = (UpsellPurchase) object;
            return !(upsellPurchase.getType() == null || !super.code.equals(upsellPurchase.getType()));
        } else {
            return false;
        }
    }

    public String getIcon() {
        return icon;
    }
    public String getSalesPitch() {
        return salesPitch;
    }
    public String getShortDescription() {
        return shortDescription;
    }
    public List<UpsellSubInfo> getSubTypes() {
        return subTypes;
    }
    public String getUnavailabilityReason() {
        return unavailabilityReason;
    }
    public String getUnavailabilityWarningMessage() {
        return unavailabilityWarningMessage;
    }
    public String getWarningMessage() {
        return warningMessage;
    }

    /**
     * Uses title as the marker of complete data, since a code-only instance from fromDeepLink has
     * no title.
     */
    public boolean hasData() {
        return super.title != null;
    }
    public boolean isAvailable() {
        return isAvailable;
    }
}

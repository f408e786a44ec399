/*
 * Holds one upsell recommendation read from JSON by Gson: display texts, a tooltip link and a
 * nested UpsellInfo. equals compares all six fields and hashCode mixes the same six, using only
 * the code of the nested UpsellInfo.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * Fields have no setters and the class declares no constructor, so their values arrive only
 * through Gson's reflective deserialization.
 */
public class ListingUpsellRecommendation implements Serializable {

    @SerializedName("sub_title")
    private String subtitle;
    @SerializedName("action_button_label")
    private String actionButtonLabel;
    private String title;
    private String tooltip;
    @SerializedName("tooltip_more_info_url")
    private String tooltipMoreInfoUrl;
    @SerializedName("upsell_info")
    private UpsellInfo upsellInfo;

    public String getActionButtonLabel() {
        return actionButtonLabel;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getTooltipMoreInfoUrl() {
        return tooltipMoreInfoUrl;
    }

    public UpsellInfo getUpsellInfo() {
        return upsellInfo;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof and so goes to the else branch.
        if (obj instanceof ListingUpsellRecommendation) {
            ListingUpsellRecommendation object = (ListingUpsellRecommendation) obj;
            // Objects.equals counts two nulls as equal, so two recommendations with the same
            // missing texts still match.
            return Objects.equals(this.actionButtonLabel, object.actionButtonLabel)
                    && Objects.equals(this.subtitle, object.subtitle)
                    && Objects.equals(this.title, object.title)
                    && Objects.equals(this.tooltip, object.tooltip)
                    && Objects.equals(this.tooltipMoreInfoUrl, object.tooltipMoreInfoUrl)
                    && Objects.equals(this.upsellInfo, object.upsellInfo);
        } else {
            // For a non-matching type this falls back to identity comparison, so it is false.
            // hashCode is derived from the same six fields (upsellInfo by its code, which its equals
            // compares), so equal instances hash alike.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so an absent upsellInfo adds a null slot instead of
        // throwing.
        return Objects.hash(actionButtonLabel, subtitle, title, tooltip, tooltipMoreInfoUrl, upsellInfo == null ? null : upsellInfo.getCode());
    }

}

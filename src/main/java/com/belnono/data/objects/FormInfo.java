/*
 * Holds form settings that Gson reads from JSON: ordered maps from action, advertiser type and
 * state keys to strings, price note maps keyed by number, address and zip code labels, flags for
 * year, price and web link, and a duration. Each LinkedHashMap keeps entries in the order they
 * arrive, so code iterating a map sees the JSON object's order. The two price note maps have
 * getters but no setters and are filled only by deserialization.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.LinkedHashMap;

import com.google.gson.annotations.SerializedName;

public class FormInfo implements Serializable {

    /**
     * Keys are AdAction values, and iteration follows the order of the keys in the JSON object.
     */
    private LinkedHashMap<AdAction, String> action;
    @SerializedName("advertiser_types")
    private LinkedHashMap<AdAdvertiserType, String> advertiserTypes;
    private LinkedHashMap<AdState, String> state;
    /**
     * Gson turns each JSON object key, which is a string, into a Long; a key that isn't a number
     * makes reading fail.
     */
    @SerializedName("absolute_price_notes")
    private LinkedHashMap<Long, String> absolutePriceNotes;
    @SerializedName("complementary_price_notes")
    private LinkedHashMap<Long, String> complementaryPriceNotes;
    @SerializedName("address_number_label")
    private String addressNumberLabel;
    @SerializedName("address_number_street")
    private String addressNumberStreet;
    private MobileApiSystemConfigs params;
    @SerializedName("default_zip_code")
    private String defaultZipCode;
    /**
     * These flags read false, and duration reads zero, when the JSON omits them, because Java's
     * field defaults stand.
     */
    @SerializedName("has_year") private boolean hasYear;
    @SerializedName("has_price") private boolean hasPrice;
    @SerializedName("label_price") private String labelPrice;
    private int duration;
    @SerializedName("web_link_permit")
    private boolean webLinkPermit;

    public LinkedHashMap<Long, String> getAbsolutePriceNotes() {
        return absolutePriceNotes;
    }

    public LinkedHashMap<AdAction, String> getAction() {
        return action;
    }

    public String getAddressNumberLabel() {
        return addressNumberLabel;
    }

    public String getAddressNumberStreet() {
        return addressNumberStreet;
    }

    public LinkedHashMap<AdAdvertiserType, String> getAdvertiserTypes() {
        return advertiserTypes;
    }

    public LinkedHashMap<Long, String> getComplementaryPriceNotes() {
        return complementaryPriceNotes;
    }

    public String getDefaultZipCode() {
        return defaultZipCode;
    }

    public int getDuration() {
        return duration;
    }

    public String getLabelPrice() {
        return labelPrice;
    }

    public MobileApiSystemConfigs getParams() {
        return params;
    }

    public LinkedHashMap<AdState, String> getState() {
        return state;
    }

    public boolean isHasPrice() {
        return hasPrice;
    }

    public boolean isHasYear() {
        return hasYear;
    }

    public boolean isWebLinkPermit() {
        return webLinkPermit;
    }

    public void setAction(LinkedHashMap<AdAction, String> action) {
        this.action = action;
    }

    public void setAddressNumberLabel(String addressNumberLabel) {
        this.addressNumberLabel = addressNumberLabel;
    }

    public void setAddressNumberStreet(String addressNumberStreet) {
        this.addressNumberStreet = addressNumberStreet;
    }

    public void setAdvertiserTypes(LinkedHashMap<AdAdvertiserType, String> advertiserTypes) {
        this.advertiserTypes = advertiserTypes;
    }

    public void setDefaultZipCode(String defaultZipCode) {
        this.defaultZipCode = defaultZipCode;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHasPrice(boolean hasPrice) {
        this.hasPrice = hasPrice;
    }

    public void setHasYear(boolean hasYear) {
        this.hasYear = hasYear;
    }

    public void setLabelPrice(String labelPrice) {
        this.labelPrice = labelPrice;
    }

    public void setParams(MobileApiSystemConfigs params) {
        this.params = params;
    }

    public void setState(LinkedHashMap<AdState, String> state) {
        this.state = state;
    }

    public void setWebLinkPermit(boolean webLinkPermit) {
        this.webLinkPermit = webLinkPermit;
    }

}

/*
 * Gathers settings for an ad form: maps from AdAction, AdState and AdAdvertiserType keys to
 * strings, two price note maps keyed by Long, flags for whether price and year apply, labels, a
 * default zip code, a duration and a nested FormInfoParams holding the form's limits. All maps are
 * LinkedHashMap, so iterating them follows insertion order. The class is a Serializable holder
 * with no logic of its own.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class FormInfo implements Serializable {
    /**
     * Has a getter but no setter, as does complementaryPriceNotes, so code can change its entries
     * only through the map the getter returns.
     */
    @c(a = "absolute_price_notes") private LinkedHashMap<Long, String> absolutePriceNotes;
    /**
     * Insertion order is kept, so anything listing these actions sees them in the order they were
     * added; state and advertiserTypes behave the same way.
     */
    private LinkedHashMap<AdAction, String> action;
    @c(a = "address_number_label") private String addressNumberLabel;
    @c(a = "address_number_street") private String addressNumberStreet;
    @c(a = "advertiser_types") private LinkedHashMap<AdAdvertiserType, String> advertiserTypes;
    @c(a = "complementary_price_notes") private LinkedHashMap<Long, String> complementaryPriceNotes;
    /**
     * Plain int, 0 when unset; this class does not fix its unit.
     */
    private int duration;
    @c(a = "default_zip_code") private String defaultZipCode;
    @c(a = "has_price") private boolean hasPrice;
    @c(a = "has_year") private boolean hasYear;
    @c(a = "label_price") private String labelPrice;
    /**
     * Nested limits such as maximum lengths and photo count; null until set, so callers must check
     * it before reading values from it.
     */
    private FormInfoParams params;
    private LinkedHashMap<AdState, String> state;
    @c(a = "web_link_permit") private boolean webLinkPermit;

    public FormInfoParams getParams() {
        return params;
    }

    public void setParams(FormInfoParams params) {
        this.params = params;
    }

    public boolean isHasPrice() {
        return hasPrice;
    }

    public void setHasPrice(boolean hasPrice) {
        this.hasPrice = hasPrice;
    }

    public String getLabelPrice() {
        return labelPrice;
    }

    public void setLabelPrice(String labelPrice) {
        this.labelPrice = labelPrice;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isWebLinkPermit() {
        return webLinkPermit;
    }

    public void setWebLinkPermit(boolean webLinkPermit) {
        this.webLinkPermit = webLinkPermit;
    }

    public LinkedHashMap<AdState, String> getState() {
        return state;
    }

    public void setState(LinkedHashMap<AdState, String> state) {
        this.state = state;
    }

    public LinkedHashMap<AdAction, String> getAction() {
        return action;
    }

    public void setAction(LinkedHashMap<AdAction, String> action) {
        this.action = action;
    }

    public LinkedHashMap<AdAdvertiserType, String> getAdvertiserTypes() {
        return advertiserTypes;
    }

    public void setAdvertiserTypes(LinkedHashMap<AdAdvertiserType, String> advertiserTypes) {
        this.advertiserTypes = advertiserTypes;
    }

    public boolean isHasYear() {
        return hasYear;
    }

    public void setHasYear(boolean hasYear) {
        this.hasYear = hasYear;
    }

    public String getAddressNumberLabel() {
        return addressNumberLabel;
    }

    public void setAddressNumberLabel(String addressNumberLabel) {
        this.addressNumberLabel = addressNumberLabel;
    }

    public String getAddressNumberStreet() {
        return addressNumberStreet;
    }

    public void setAddressNumberStreet(String addressNumberStreet) {
        this.addressNumberStreet = addressNumberStreet;
    }

    public void setDefaultZipCode(String defaultZipCode) {
        this.defaultZipCode = defaultZipCode;
    }

    public String getDefaultZipCode() {
        return defaultZipCode;
    }

    /**
     * Returns the stored map itself, so entries put into it change this object; null if the field
     * was never filled.
     */
    public LinkedHashMap<Long, String> getAbsolutePriceNotes() {
        return absolutePriceNotes;
    }

    public LinkedHashMap<Long, String> getComplementaryPriceNotes() {
        return complementaryPriceNotes;
    }
}

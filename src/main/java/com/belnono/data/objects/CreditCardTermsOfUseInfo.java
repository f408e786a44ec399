/*
 * Records whether the current card terms of use were accepted, plus that version's identifier and
 * content URL. Gson reads these from the JSON keys in the annotations, and the class offers plain
 * accessors only.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CreditCardTermsOfUseInfo implements Serializable {

    @SerializedName("has_accepted_current_terms_of_use")
    private boolean acceptedCurrentTermsOfUse;

    @SerializedName("current_terms_of_use_content_url")
    private String currentTermsOfUseContentUrl;

    @SerializedName("current_terms_of_use_version")
    private String currentTermsOfUseVersion;

    public CreditCardTermsOfUseInfo() {
    }

    public String getCurrentTermsOfUseContentUrl() {
        return currentTermsOfUseContentUrl;
    }

    public String getCurrentTermsOfUseVersion() {
        return currentTermsOfUseVersion;
    }

    public boolean hasAcceptedCurrentTermsOfUse() {
        return acceptedCurrentTermsOfUse;
    }

    public void setAcceptedCurrentTermsOfUse(boolean acceptedCurrentTermsOfUse) {
        this.acceptedCurrentTermsOfUse = acceptedCurrentTermsOfUse;
    }

    public void setCurrentTermsOfUseContentUrl(String currentTermsOfUseContentUrl) {
        this.currentTermsOfUseContentUrl = currentTermsOfUseContentUrl;
    }

    public void setCurrentTermsOfUseVersion(String currentTermsOfUseVersion) {
        this.currentTermsOfUseVersion = currentTermsOfUseVersion;
    }

    /**
     * Parameters come in the order version, accepted flag, URL, which differs from field order.
     * Because two of them are Strings, swapping those two still compiles.
     */
    public CreditCardTermsOfUseInfo(final String currentTermsOfUseVersion, final boolean acceptedCurrentTermsOfUse, final String currentTermsOfUseContentUrl) {
        this.currentTermsOfUseVersion = currentTermsOfUseVersion;
        this.acceptedCurrentTermsOfUse = acceptedCurrentTermsOfUse;
        this.currentTermsOfUseContentUrl = currentTermsOfUseContentUrl;
    }
}

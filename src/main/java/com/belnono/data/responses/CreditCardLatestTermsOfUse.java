/*
 * Holds the content URL and the version of the current credit card terms of use, read from the
 * JSON keys current_terms_of_use_content_url and current_terms_of_use_version. With no setters,
 * only field-level deserialization fills them.
 */
package com.belnono.data.responses;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CreditCardLatestTermsOfUse implements Serializable {
    @SerializedName("current_terms_of_use_content_url")
    private String currentTermsOfUseContentUrl;
    @SerializedName("current_terms_of_use_version")
    private String currentTermsOfUseVersion;

    public String getCurrentTermsOfUseContentUrl() {
        return this.currentTermsOfUseContentUrl;
    }

    public String getCurrentTermsOfUseVersion() {
        return this.currentTermsOfUseVersion;
    }
}

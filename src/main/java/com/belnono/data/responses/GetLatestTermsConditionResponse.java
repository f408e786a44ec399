/*
 * Holds the current terms and conditions version, read from the JSON key
 * current_terms_and_conditions_version into a field with a different name.
 */
package com.belnono.data.responses;

import com.google.gson.annotations.SerializedName;

public class GetLatestTermsConditionResponse {
    @SerializedName("current_terms_and_conditions_version")
    private String termsConditionVersion;

    public String getTermsConditionVersion() {
        return this.termsConditionVersion;
    }

    public void setTermsConditionVersion(String termsConditionVersion) {
        this.termsConditionVersion = termsConditionVersion;
    }
}

package com.belnono.data.responses;

import json.JsonName;

/**
 * Latest terms and conditions version, read from current_terms_and_conditions_version.
 */
public class GetLatestTermsConditionResponse {
    @JsonName("current_terms_and_conditions_version")
    private String termsConditionVersion;

    public String getTermsConditionVersion() {
        return this.termsConditionVersion;
    }

    public void setTermsConditionVersion(String termsConditionVersion) {
        this.termsConditionVersion = termsConditionVersion;
    }
}

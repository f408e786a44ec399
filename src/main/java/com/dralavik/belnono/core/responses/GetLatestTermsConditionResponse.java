/*
 * Holds the version string of the current terms and conditions, which is null until set, with only
 * a getter and a setter.
 */
package com.dralavik.belnono.core.responses;

import com.google.a.a.c;

public class GetLatestTermsConditionResponse
{
    @c(a = "current_terms_and_conditions_version")
    private String termsConditionVersion;

    public String getTermsConditionVersion()
    {
        return termsConditionVersion;
    }

    public void setTermsConditionVersion(String termsConditionVersion)
    {
        this.termsConditionVersion = termsConditionVersion;
    }
}

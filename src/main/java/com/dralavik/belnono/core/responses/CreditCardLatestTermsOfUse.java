/*
 * Holds the content URL and the version string of the current credit card terms of use; with only
 * getters, both stay null unless they are filled outside these methods.
 */
package com.dralavik.belnono.core.responses;

import com.google.a.a.c;

import java.io.Serializable;

public class CreditCardLatestTermsOfUse implements Serializable
{
    @c(a = "current_terms_of_use_content_url")
    private String currentTermsOfUseContentUrl;

    @c(a = "current_terms_of_use_version")
    private String currentTermsOfUseVersion;

    public String getCurrentTermsOfUseContentUrl()
    {
        return currentTermsOfUseContentUrl;
    }

    public String getCurrentTermsOfUseVersion()
    {
        return currentTermsOfUseVersion;
    }
}

/*
 * Login error that adds a title, a confirmation label and a user token; the inherited fields keep
 * the parent's defaults because the parent constructor gets no arguments.
 */
package com.belnono.data.objects

import com.google.gson.annotations.SerializedName

class LoginErrorResponse(
        val title: String?,
        @SerializedName("confirmation_cta_label") val confirmationCtaLabel: String?,
        @SerializedName("user_token") val userToken: String?
) : ErrorResponse() {

    companion object {
        val codeAccountValidation = "ACCOUNT_VALIDATION_REQUIRED"
        val codeTokenExpired = "LEGITIMACY_EMAIL_TOKEN_EXPIRED"
    }

}

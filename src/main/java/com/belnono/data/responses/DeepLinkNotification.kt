/*
 * Builds a deep-link notification only when the extra fields carry a non-empty link, and null
 * otherwise; the class is open so MarketingNotification can reuse it.
 */
package com.belnono.data.responses

import app.ui.TextChecks

open class DeepLinkNotification(val deepLink: String) : PushNotification() {

    companion object {
        fun convert(fields: AdditionalFields): DeepLinkNotification? {
            return if (TextChecks.isNullOrEmpty(fields.deepLink)) {
                null
            } else DeepLinkNotification(fields.deepLink ?: "")
        }
    }
}

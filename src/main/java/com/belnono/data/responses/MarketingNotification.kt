/*
 * Produces a marketing notification only when the type is exactly "MASS_PUSH_NOTIFICATION" and a
 * non-empty deep link is present; otherwise it returns null.
 */
package com.belnono.data.responses

import app.ui.TextChecks

class MarketingNotification(deepLink: String) : DeepLinkNotification(deepLink) {

    companion object {
        fun convert(type: String, fields: AdditionalFields): MarketingNotification? {
            return if (!TextChecks.isNullOrEmpty(fields.deepLink) &&
                "MASS_PUSH_NOTIFICATION" == type) {
                MarketingNotification(fields.deepLink ?: "")
            } else null
        }
    }
}

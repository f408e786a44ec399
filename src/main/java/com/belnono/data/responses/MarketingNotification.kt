package com.belnono.data.responses

import text.TextChecks

class MarketingNotification(deepLink: String) : DeepLinkNotification(deepLink) {

    companion object {
        fun convert(type: String, fields: AdditionalFields): MarketingNotification? {
            // Requires both a non-empty deep link and exactly the mass push type; any other type
            // returns null even with a link.
            return if (!TextChecks.isEmpty(fields.deepLink) &&
                "MASS_PUSH_NOTIFICATION" == type) {
                MarketingNotification(fields.deepLink ?: "")
            } else null
        }
    }
}

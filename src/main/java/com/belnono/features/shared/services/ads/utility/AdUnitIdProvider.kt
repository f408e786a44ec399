/*
 * Picks the ad unit id to request: a configured test id outside production, otherwise the banner
 * id from the search context.
 */
package com.belnono.features.shared.services.ads.utility

import com.belnono.data.objects.ListingSearchDFPContext
import app.util.AppConfig

class AdUnitIdProvider {
    fun getAdUnitId(dfpContext: ListingSearchDFPContext?): String {
        return if (AppConfig.getAdMobTestAdUnitId() != null && AppConfig.isNotProduction()) {
            AppConfig.getAdMobTestAdUnitId()!!
        } else {
            getBannerIdOrEmpty(dfpContext)
        }
    }

    private fun getBannerIdOrEmpty(dfpContext: ListingSearchDFPContext?): String {
        if (dfpContext != null && dfpContext.bannerId != null) {
            return dfpContext.bannerId!!
        }
        // Empty string when the context or its banner id is null.
        return ""
    }
}

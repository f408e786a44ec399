/*
 * Builds the list of banner sizes an ad slot may accept, chosen by device type.
 */
package com.belnono.features.shared.services.ads.utility

import com.google.android.gms.ads.AdSize as BannerSize
import app.util.DeviceUtils

class AdSizeProvider {
    fun getAdSizes(): MutableList<BannerSize> {
        val sizes = mutableListOf<BannerSize>()
        // Medium rectangle is always first; tablets add leaderboard, phones add large banner and
        // then banner.
        sizes.add(BannerSize.MEDIUM_RECTANGLE)
        if (DeviceUtils.isTablet())
            sizes.add(BannerSize.LEADERBOARD)
        else {
            sizes.add(BannerSize.LARGE_BANNER)
            sizes.add(BannerSize.BANNER)
        }
        return sizes
    }
}

/*
 * Sets up the Amazon ad SDK from an activity. It registers with an app key chosen by locale,
 * allows MRAID versions 1.0 to 3.0 under the custom MRAID policy and turns on geolocation. Outside
 * production it also enables SDK logging and test mode.
 */
package com.belnono.features.shared.services.ads.bid_request.amazon_publisher

import android.app.Activity
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy
import app.config.LocaleManager
import app.util.AppConfig
import java.util.Locale

class AmazonAdRegistrar {

    /**
     * Uses the same rule as slot names: only Locale.CANADA_FRENCH picks the Fr key.
     */
    private fun getAppId() =
        if (LocaleManager.getInstance().getCurrentLocale() == Locale.CANADA_FRENCH) "YOUR_AMAZON_APP_KEY_FR"
        else "YOUR_AMAZON_APP_KEY_EN"

    fun initialize(activity: Activity) {
        AdRegistration.getInstance(
            getAppId(),
            activity
        )
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
        AdRegistration.useGeoLocation(true)

        if (AppConfig.isNotProduction()) {
            AdRegistration.enableLogging(true)
            AdRegistration.enableTesting(true)
        }
    }
}

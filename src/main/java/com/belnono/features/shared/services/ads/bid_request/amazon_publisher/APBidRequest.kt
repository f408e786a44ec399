/*
 * Collects an Amazon publisher bid for one screen and hands it back as a Google Ad Manager
 * request. requestBids asks the injected AdSizeProvider for sizes and names each size by screen,
 * device type and locale. It looks each name up in a fixed UUID table and sends the sizes that
 * resolve in one DTBAdRequest. BidCallback then turns the SDK reply into either a built
 * AdManagerAdRequest or an error string. Locale and tablet state are read again on every call.
 */
package com.belnono.features.shared.services.ads.bid_request.amazon_publisher

import com.google.android.gms.ads.admanager.AdManagerAdRequest as AdRequest
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.DTBAdUtil
import com.belnono.features.shared.services.ads.utility.AdScreen
import com.belnono.features.shared.services.ads.utility.AdSizeProvider
import app.config.LocaleManager
import app.util.DeviceUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Locale

class APBidRequest : KoinComponent {

    private val adUtilityProvider: AdSizeProvider by inject()

    /**
     * Only names that match an entry exactly resolve, and all others return null. For example, a
     * phone asked for 728x90 on Home in English builds "HP_Mob_En_728x90", which has no entry, so
     * that size is dropped.
     */
    private fun getSlotUuid(slot: String): String? = when (slot) {
        "HP_Mob_En_300x250" -> "YOUR_SLOT_UUID_HP_MOB_EN_300X250"
        "HP_Mob_Fr_300x250" -> "YOUR_SLOT_UUID_HP_MOB_FR_300X250"
        "HP_Tab_En_300x250" -> "YOUR_SLOT_UUID_HP_TAB_EN_300X250"
        "HP_Tab_Fr_300x250" -> "YOUR_SLOT_UUID_HP_TAB_FR_300X250"

        "SRP_Mob_En_300x250" -> "YOUR_SLOT_UUID_SRP_MOB_EN_300X250"
        "SRP_Mob_Fr_300x250" -> "YOUR_SLOT_UUID_SRP_MOB_FR_300X250"
        "SRP_Tab_En_300x250" -> "YOUR_SLOT_UUID_SRP_TAB_EN_300X250"
        "SRP_Tab_Fr_300x250" -> "YOUR_SLOT_UUID_SRP_TAB_FR_300X250"

        "Details_Mob_En_300x250" -> "YOUR_SLOT_UUID_DETAILS_MOB_EN_300X250"
        "Details_Mob_Fr_300x250" -> "YOUR_SLOT_UUID_DETAILS_MOB_FR_300X250"
        "Details_Tab_En_300x250" -> "YOUR_SLOT_UUID_DETAILS_TAB_EN_300X250"
        "Details_Tab_Fr_300x250" -> "YOUR_SLOT_UUID_DETAILS_TAB_FR_300X250"

        "HP_Mob_En_320x50" -> "YOUR_SLOT_UUID_HP_MOB_EN_320X50"
        "HP_Mob_Fr_320x50" -> "YOUR_SLOT_UUID_HP_MOB_FR_320X50"
        "HP_Tab_En_728x90" -> "YOUR_SLOT_UUID_HP_TAB_EN_728X90"
        "HP_Tab_Fr_728x90" -> "YOUR_SLOT_UUID_HP_TAB_FR_728X90"

        "SRP_Mob_En_320x50" -> "YOUR_SLOT_UUID_SRP_MOB_EN_320X50"
        "SRP_Mob_Fr_320x50" -> "YOUR_SLOT_UUID_SRP_MOB_FR_320X50"
        "SRP_Tab_En_728x90" -> "YOUR_SLOT_UUID_SRP_TAB_EN_728X90"
        "SRP_Tab_Fr_728x90" -> "YOUR_SLOT_UUID_SRP_TAB_FR_728X90"

        "Details_Mob_En_320x50" -> "YOUR_SLOT_UUID_DETAILS_MOB_EN_320X50"
        "Details_Mob_Fr_320x50" -> "YOUR_SLOT_UUID_DETAILS_MOB_FR_320X50"
        "Details_Tab_En_728x90" -> "YOUR_SLOT_UUID_DETAILS_TAB_EN_728X90"
        "Details_Tab_Fr_728x90" -> "YOUR_SLOT_UUID_DETAILS_TAB_FR_728X90"
        else -> null
    }

    private fun getScreenCode(screen: AdScreen) =
        when (screen) {
            // This when has no else, so adding an AdScreen value will not compile until it gets a
            // code here.
            AdScreen.Home -> "HP"; AdScreen.Results -> "SRP"; AdScreen.Detail -> "Details"
        }

    // Slot name format: <screen>_<device>_<language>_<width>x<height>
    private fun buildSlotName(width: Int, height: Int, screen: AdScreen): String {
        val screenCode = getScreenCode(screen)
        // Only Locale.CANADA_FRENCH yields "Fr". Every other locale, including a plain French one
        // with no country, yields "En".
        val langCode = if (LocaleManager.getInstance().getCurrentLocale() == Locale.CANADA_FRENCH) "Fr" else "En"
        val deviceCode = if (DeviceUtils.isTablet()) "Tab" else "Mob"
        // Example: Results on a tablet in Canadian French at 728x90 gives "SRP_Tab_Fr_728x90".
        return "${screenCode}_${deviceCode}_${langCode}_${width}x${height}"
    }

    // Sizes without a configured slot UUID are skipped
    private fun buildDtbSlots(screen: AdScreen): List<DTBAdSize> = mutableListOf<DTBAdSize>().also {
        // Sizes keep the provider's order.
        for (size in adUtilityProvider.getAdSizes()) {
            val uuid = getSlotUuid(buildSlotName(size.width, size.height, screen))
            if (uuid != null) {
                it.add(DTBAdSize(size.width, size.height, uuid))
            }
        }
    }.toList()

    fun requestBids(
        adScreen: AdScreen, onSuccess: (AdRequest) -> Unit, onFail: (String) -> Unit
    ) {
        DTBAdRequest().apply {
            setSizes(*buildDtbSlots(adScreen).toTypedArray())
            // BidCallback takes onFail first, the reverse of requestBids' parameter order, so
            // swapping these arguments would wire success to failure.
            loadAd(BidCallback(onFail, onSuccess))
        }
    }

    class BidCallback(
        private val onFail: (String) -> Unit, private val onSuccess: (AdRequest) -> Unit
    ) : DTBAdCallback {
        /**
         * The reply goes through DTBAdUtil to get a builder carrying the bid, which is built
         * before the caller's onSuccess property is invoked.
         */
        override fun onSuccess(dtbAdResponse: DTBAdResponse) =
            onSuccess.invoke(DTBAdUtil.INSTANCE.createAdManagerAdRequestBuilder(dtbAdResponse).build())

        /**
         * The failure text is the error code's enum name, a space, then the SDK message.
         */
        override fun onFailure(adError: AdError) =
            onFail("${adError.code.name} ${adError.message}")
    }
}

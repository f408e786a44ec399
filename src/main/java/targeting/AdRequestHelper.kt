package targeting

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * Copies the targeting of a bid's ad request (the bid's keys and values) onto the request being
 * built; without a bid request, nothing is added.
 */
class AdRequestHelper {
    fun configure(builder: AdManagerAdRequest.Builder, source: AdManagerAdRequest?) {
        val targeting = source?.customTargeting ?: return
        for (key in targeting.keySet()) {
            val value = targeting.get(key) ?: continue
            builder.addCustomTargeting(key, value.toString())
        }
    }
}

/*
 * Loads the device advertising id once on a background thread and caches it for later reads.
 */
package com.belnono.features.shared.services.ads.utility

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.belnono.features.shared.core.application.Application
import org.koin.core.component.KoinComponent

class AdIdProvider : KoinComponent {
    /**
     * Volatile so a value written by the loader thread is seen by callers on other threads; reads
     * stay null until loading finishes.
     */
    @Volatile
    private var adId: String? = null

    fun initialize() {
        Thread { adId = loadAdId() }.start()
    }

    fun getAdId(): String? = adId

    private fun loadAdId(): String? {
        // Null when no app context is available yet, when ad tracking is limited, or when the
        // lookup throws.
        val context = Application.getAppContext() ?: return null
        return try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // No id is returned when ad tracking is limited
            if (adInfo != null && adInfo.isLimitAdTrackingEnabled()) {
                return null
            }
            adInfo?.getId()
        } catch (e: Exception) {
            null
        }
    }
}

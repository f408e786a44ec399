package targeting

import com.belnono.data.objects.ListingSearchDFPContext
import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * Puts the search context's custom targeting (with the winning header bidding's target) on an
 * ad request.
 */
class DfpContextHelper {
    fun configure(builder: AdManagerAdRequest.Builder, dfpContext: ListingSearchDFPContext) {
        for (target in dfpContext.customTargeting) {
            val key = target.key ?: continue
            builder.addCustomTargeting(key, target.values ?: emptyList<String>())
        }
    }
}

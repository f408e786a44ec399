package targeting

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * Adds the search keywords to the ad request, blank ones left out.
 */
class KeywordsHelper {
    fun configure(builder: AdManagerAdRequest.Builder, keywords: List<String>) {
        keywords.filter { it.isNotBlank() }.forEach { builder.addKeyword(it) }
    }
}

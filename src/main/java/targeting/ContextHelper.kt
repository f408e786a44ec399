package targeting

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * Targets the ad at the language the app is shown in.
 */
class ContextHelper {
    fun configure(builder: AdManagerAdRequest.Builder, context: Context) {
        val locales = context.resources.configuration.locales
        if (!locales.isEmpty) {
            builder.addCustomTargeting(LANGUAGE_KEY, locales.get(0).language)
        }
    }

    companion object {
        const val LANGUAGE_KEY = "lang"
    }
}

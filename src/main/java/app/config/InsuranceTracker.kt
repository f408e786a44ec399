/*
 * Passes a context and tracking URL to a TDInsuranceApi, which each InsuranceTracker creates for
 * itself.
 */
package app.config

import android.content.Context
import com.belnono.data.api.TDInsuranceApi

class InsuranceTracker {
    private val api = TDInsuranceApi()

    fun trackEvent(context: Context,url: String) {
        api.track(context, url)
    }
}

/*
 * Builds a Google Ad Manager request by passing one builder, in a fixed order, through four
 * injected helpers. These handle the DFP search context, an optional earlier request, the Android
 * context and then the keyword list. The constructor only stores these inputs, and each call to
 * buildAdRequest starts a fresh builder.
 */
package com.belnono.features.shared.services.ads.google_ad_manager

import com.google.android.gms.ads.admanager.AdManagerAdRequest as AdRequest
import android.content.Context
import com.belnono.data.objects.ListingSearchDFPContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import targeting.AdRequestHelper
import targeting.ContextHelper
import targeting.DfpContextHelper
import targeting.KeywordsHelper

class GAMRequest(
    private val context: Context,
    private val dfpContext: ListingSearchDFPContext,
    private val keywords: List<String>,
    private val adRequestSource: AdRequest?
) : KoinComponent {

    /**
     * Koin resolves these helpers lazily on first use, so their definitions must be registered
     * before buildAdRequest runs.
     */
    private val dfpContextHelper: DfpContextHelper by inject()
    private val adRequestHelper: AdRequestHelper by inject()
    private val contextHelper: ContextHelper by inject()
    private val keywordsHelper: KeywordsHelper by inject()

    fun buildAdRequest(): AdRequest {
        val adRequestBuilder = AdRequest.Builder()
        dfpContextHelper.configure(adRequestBuilder, dfpContext)
        // adRequestSource may be null and is passed on unchanged, so AdRequestHelper decides what
        // a missing source means.
        adRequestHelper.configure(adRequestBuilder, adRequestSource)
        contextHelper.configure(adRequestBuilder, context)
        keywordsHelper.configure(adRequestBuilder, keywords)
        return adRequestBuilder.build()
    }
}

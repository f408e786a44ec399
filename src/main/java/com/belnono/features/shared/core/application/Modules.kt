package com.belnono.features.shared.core.application

import ads.AdConfigLoader
import ads.AdEventLogger
import ads.AdManager
import ads.AdTracker
import com.belnono.features.shared.services.ads.bid_request.BidRequestManager
import com.belnono.features.shared.services.ads.bid_request.amazon_publisher.AmazonAdRegistrar
import com.belnono.features.shared.services.ads.utility.AdIdProvider
import com.belnono.features.shared.services.ads.utility.AdSizeProvider
import com.belnono.features.shared.services.ads.utility.AdUnitIdProvider
import app.util.AppConfig
import app.config.CommunicationPreferencesService
import targeting.AdRequestHelper
import targeting.ContextHelper
import targeting.DfpContextHelper
import targeting.KeywordsHelper
import app.config.InsuranceTracker
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * Each single is created lazily on first lookup and then shared for the process, so these classes
 * keep one instance of state across all callers.
 */
val applicationModules = module {
    //  Amazon ads Registrar
    single { AmazonAdRegistrar() }

    // BidRequest Manager
    single { BidRequestManager() }

    //   Ad manager
    single { AdManager() }

    //  Ad Tracker
    single { AdTracker() }

    //  Ad Config Loader
    single { AdConfigLoader() }

    //  Ad event logger
    single { AdEventLogger() }

    //  Ad Unit Id Provider
    single { AdUnitIdProvider() }

    //  Ad Size Provider
    single { AdSizeProvider() }

    //  App Config
    single { AppConfig() }

    //  Ad Id Provider
    single { AdIdProvider() }

    //  Communication preferences service
    single { CommunicationPreferencesService.getInstance() }

    //  Ad request helpers of GAMRequest
    single { DfpContextHelper() }
    single { AdRequestHelper() }
    single { ContextHelper() }
    single { KeywordsHelper() }

    //  TD insurance tracking
    single { InsuranceTracker() }
}

/**
 * Starts the global Koin context, before any get or inject of these types. A context left running
 * by an earlier Application of the same process (Robolectric makes one per test) is stopped first,
 * so each Application gets fresh singles.
 */
fun startApplicationModules() {
    if (GlobalContext.getOrNull() != null) {
        stopKoin()
    }
    startKoin {
        modules(applicationModules)
    }
}

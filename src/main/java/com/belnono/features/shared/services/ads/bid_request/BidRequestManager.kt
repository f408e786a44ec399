/*
 * Builds the ad request for a banner and can wait briefly for a bid first. When bidding is
 * disabled, the plain request is handed back at once. Otherwise a 2000 ms timer races the bid
 * call, and whichever finishes first supplies the request: with bids on success, or without them
 * on failure or timeout. The timer's isActive flag is how bid replies that arrive after the
 * timeout are recognised and dropped.
 */
package com.belnono.features.shared.services.ads.bid_request

import android.app.Activity
import org.koin.core.component.KoinComponent
import app.logging.Logger
import com.belnono.data.objects.ListingSearchDFPContext
import com.belnono.features.shared.services.ads.bid_request.amazon_publisher.APBidRequest
import com.belnono.features.shared.services.ads.google_ad_manager.GAMRequest
import com.belnono.features.shared.services.ads.utility.AdScreen
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import android.os.CountDownTimer

class BidRequestManager: KoinComponent {

    fun requestAd(activity: Activity, dfpContext: ListingSearchDFPContext, adScreen: AdScreen, onSuccess: (adRequest: AdManagerAdRequest) -> Unit) {

        // This request carries no bid and is reused for the disabled, failed and timed-out paths.
        val gamRequest = GAMRequest(activity, dfpContext, listOf(), null)
        // Return a basic ad request if Amazon bidding is disabled
        if (dfpContext.isAmazonDisabled) {
            onSuccess(gamRequest.buildAdRequest())
            return
        }

        // The interval equals the timeout, so only onFinish matters. For example, a bid at 1500 ms
        // cancels the timer and the ad loads with bids. If nothing arrives by 2000 ms, the ad
        // loads with the plain request and any later reply is ignored.
        val bidTimer = BidTimeoutTimer(onSuccess, gamRequest, timeoutMillis, timeoutMillis)
        bidTimer.start()
        APBidRequest().requestBids(adScreen, onSuccess = {bidRequest ->
            if(!bidTimer.isActive) return@requestBids
            bidTimer.cancel()
            val gamRequestWithBids = GAMRequest(activity, dfpContext, listOf(), bidRequest)
            onSuccess(gamRequestWithBids.buildAdRequest())
        }, onFail = {error ->
            if(!bidTimer.isActive) return@requestBids
            bidTimer.cancel()
            // Fall back to the request without a bid
            onSuccess(gamRequest.buildAdRequest())
            Logger.recordException(Exception(error))
        })

    }

    private class BidTimeoutTimer(
        private val onSuccess: (adRequest: AdManagerAdRequest) -> Unit,
        private val gamRequest: GAMRequest,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Only onFinish clears this flag; cancel leaves it true.
         */
        var isActive: Boolean = true

        override fun onTick(millisUntilFinished: Long) {
            // Not used
        }

        override fun onFinish() {
            isActive = false
            // On timeout the bidless request is delivered, and the timeout is recorded as an
            // exception.
            onSuccess(gamRequest.buildAdRequest())
            Logger.recordException(Exception(BidRequestManager.timeoutMessage))
        }
    }

    companion object {
        private const val timeoutMillis: Long = 2000L
        private const val timeoutMessage = "APBidRequest Timeout"
    }

}

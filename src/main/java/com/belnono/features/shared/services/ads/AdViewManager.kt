/*
 * Drives an ad banner view that its owner assigns to adView. configureAdView sets the view's size,
 * visibility, accepted ad sizes and unit id. loadAd then attaches a listener and asks
 * BidRequestManager for a request, which is loaded into the view once it is ready. The listener
 * logs the outcome, shows or hides the view and passes the result to an optional callback. Every
 * step does nothing while adView is null, so the view must be assigned before it is configured or
 * loaded.
 */
package com.belnono.features.shared.services.ads

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import org.koin.core.component.KoinComponent
import app.logging.AnalyticsTracker
import app.logging.Logger
import app.util.DeviceUtils
import com.belnono.data.objects.ListingSearchDFPContext
import com.belnono.features.shared.services.ads.bid_request.BidRequestManager
import com.belnono.features.shared.services.ads.utility.AdScreen
import com.belnono.features.shared.services.ads.utility.AdSizeProvider
import com.belnono.features.shared.services.ads.utility.AdUnitIdProvider
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.LoadAdError

class AdViewManager(
    private val activity: Activity,
    var dfpContext: ListingSearchDFPContext
): KoinComponent {

    /**
     * Set by the owner; every method reaches it through safe calls, so nothing happens while it is
     * null.
     */
    var adView: AdManagerAdView? = null

    /**
     * Resolved from Koin on first use, which happens only when loadAd runs.
     */
    private val bidRequestManager: BidRequestManager by lazy {
        getKoin().get()
    }

    private val adUnitProvider: AdUnitIdProvider by lazy {
        getKoin().get()
    }

    private val adSizeProvider: AdSizeProvider by lazy {
        getKoin().get()
    }

    /**
     * Runs later on the view's message queue, replacing the 250 dp height from configureAdView
     * with full-parent size once an ad has loaded.
     */
    private fun scheduleFillParent() {
        adView?.post {
            adView?.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun setAdVisibility(visibility: Int) {
        adView?.visibility = visibility
    }

    fun configureAdView() {
        adView?.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            DeviceUtils.dpToPxInt(250f)
        )
        setAdVisibility(View.VISIBLE)

        adView?.setAdSizes(*adSizeProvider.getAdSizes().toTypedArray())

        // The unit id is set only once, so a view that already has one keeps it even after
        // dfpContext changes.
        if (adView?.adUnitId == null)
            adView?.adUnitId = adUnitProvider.getAdUnitId(dfpContext)
    }

    fun loadAd(adViewManagerListener: AdViewManagerListener?, adScreen: AdScreen) {
        // Replaces any earlier listener, so results go to the latest callback and are logged under
        // the latest screen.
        adView?.adListener = AdLoadListener(adScreen, this, adViewManagerListener)

        try {
            bidRequestManager.requestAd(activity, dfpContext, adScreen) { request ->
                adView?.loadAd(request)
            }
        } catch (exception: IllegalArgumentException) {
            // Only an IllegalArgumentException thrown while the request is built is caught here;
            // the banner is hidden rather than left as an empty 250 dp slot.
            setAdVisibility(View.GONE)
            Logger.recordException(exception)
        }
    }

    class AdLoadListener(
        private val adScreen: AdScreen,
        private val manager: AdViewManager,
        private val listener: AdViewManagerListener?
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            AnalyticsTracker.getInstance().logAdManagerError(adScreen.name, loadAdError)
            // Hiding on failure collapses the space reserved in configureAdView.
            manager.setAdVisibility(View.GONE)
            listener?.onAdFailed()
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            AnalyticsTracker.getInstance().logAdManagerSuccess(manager.activity, adScreen.name)
            manager.setAdVisibility(View.VISIBLE)
            manager.scheduleFillParent()
            listener?.onAdLoaded()
        }
    }

    interface AdViewManagerListener {
        fun onAdLoaded()
        fun onAdFailed()
    }
}

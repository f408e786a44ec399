/*
 * Shows a web-based interstitial ad in a bottom sheet and sizes it to the page it loads. Tapping a
 * link in the ad or the close button closes the enclosing dialog. The URL and screen name come
 * from arguments set by newInstance. Once the page loads, its size is fetched, posted back to the
 * web view's queue and converted to pixels. An empty size dismisses the sheet. Otherwise the
 * container is made opaque, the web view is resized, the close button appears and a view event is
 * logged.
 */
package com.belnono.features.search.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.belnono.features.shared.services.logging.main_tracker.Screens
import com.belnono.features.shared.ui.components.core.button.DefaultButton
import com.dralavik.belnono.app.R
import app.dialog3.BaseDialogFragment
import app.util2.CustomTabsHelper
import geometry.PageSize
import tracking2.AnalyticsTracker
import ui.base.BaseBottomSheetFragment

class InterstitialAdFragment : BaseBottomSheetFragment() {
    companion object {
        /**
         * screen is used only in analytics, as the screen name for the view and select events.
         */
        fun newInstance(url: String, screen: String): InterstitialAdFragment {
            val fragment = InterstitialAdFragment()
            val arguments = Bundle().apply {
                putString("ARG_URL", url)
                putString("ARG_SCREEN", screen)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    private val urlArg
        get() = requireArguments().getString("ARG_URL")
    private val screenName
        get() = requireArguments().getString("ARG_SCREEN")


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_interstitial_ad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These three settings together make the page load zoomed out to its overview width rather
        // than at the default scale.
        requireView().findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView).setInitialScale(1)
        requireView().findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView).settings.setUseWideViewPort(true)
        requireView().findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView).settings.setLoadWithOverviewMode(true)

        // A null URL argument loads an empty string. The load callback checks again that the view
        // and web view still exist before asking for the page size, because it can fire after the
        // view is destroyed.
        requireView().findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView).loadUrlWithCallback(urlArg ?: "") { if (this@InterstitialAdFragment.view?.findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView) == null) return@loadUrlWithCallback; requireView().findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView).fetchPageSize { size -> this@InterstitialAdFragment.postAdSize(size) } }
        requireView().findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView).disableScrolling()
        // An intercepted navigation closes the ad first, then logs the selection, then opens the
        // target URL in a custom tab instead of inside the ad.
        requireView().findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView).onUrlIntercept = { url: String ->
            this.dismiss()
            AnalyticsTracker.logSelectComponent( screenName, Screens.Component.Interstitial)
            CustomTabsHelper.openCustomTab(context, url)
        }

        requireView().findViewById<DefaultButton>(R.id.closeButton)
            .setOnClickListener { this.dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Private functions ===============================================================================================

    private fun postAdSize(size: PageSize) {
        if (view?.findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView) == null) {
            return
        }

        // Posting defers setSize to the web view's message queue on the UI thread. setSize repeats
        // the view check because the view can be gone by the time it runs.
        requireView().findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView).post { this.setSize(size) }
    }

    private fun setSize(size: PageSize) {
        if (view?.findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView) == null) {
            return
        }

        val width = (size.width * resources.displayMetrics.density).toInt()
        val height = (size.height * resources.displayMetrics.density).toInt()
        // A page of 320 by 50 at density 2.0 gives 640 by 100 pixels and an area of 64000. A zero
        // width or height gives zero, and the ad is dismissed.
        val area = width * height

        // Ensure the ad has a size
        if (area == 0) {
            this.dismiss()
            return
        }

        requireView().findViewById<ConstraintLayout>(R.id.adContainer).alpha = 1f

        // Manually apply the ad dimensions
        requireView().findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView).layoutParams.width = width
        requireView().findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView).layoutParams.height = height

        // Show the close button
        requireView().findViewById<DefaultButton>(R.id.closeButton).visibility = View.VISIBLE

        // Needed because the layoutParams were changed in place, which does not by itself start a
        // new layout pass.
        requireView().findViewById<com.belnono.features.shared.ui.components.other.extensions.WebView>(R.id.webView).requestLayout()

        AnalyticsTracker.logViewComponent(screenName, Screens.Component.Interstitial)
    }

    // Helpers =========================================================================================================

    private fun dismiss() {
        (parentFragment as BaseDialogFragment?)?.dismiss()
    }
}

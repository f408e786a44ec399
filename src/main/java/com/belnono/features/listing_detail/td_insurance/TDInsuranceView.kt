/*
 * Shows an insurance promo tab on a listing detail screen: bind formats two string resources,
 * emphasizes one substring in each with spans, and wires the call-to-action button. A tap fires
 * the lead tracking URL through the injected tracker, logs an analytics event when a listing is
 * given, then opens the tab's link in a custom tab. bind must run before fireImpressionUrl or a
 * tap, because the stored tab supplies every URL; until then those calls return without doing
 * anything. Child views are looked up once and kept in a map.
 */
package com.belnono.features.listing_detail.td_insurance

import tracking2.AnalyticsTracker
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import app.util2.CustomTabsHelper
import com.misanor.components.ui.CustomFontTextView
import com.belnono.data.objects.ListingDetail
import com.belnono.data.objects.TDInsuranceTab
import com.belnono.features.shared.services.ads.utility.AdIdProvider
import com.belnono.features.shared.services.logging.main_tracker.Screens
import com.belnono.features.shared.ui.components.core.button.DefaultButton
import com.dralavik.belnono.app.R
import compat.ColorCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.config.InsuranceTracker
import tracking.ListingTrackingData
import base.BaseTabLayout

class TDInsuranceView(
    context: Context,
    attrs: AttributeSet?
) : BaseTabLayout(context, attrs), KoinComponent {

    /**
     * Holds only views that were found; the also block runs on non-null results, so a missing id
     * is searched again on each call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private val adIdProvider : AdIdProvider by inject()
    private val tdInsuranceService : InsuranceTracker by inject()
    /**
     * Set by bind and null until then; fireImpressionUrl, fireLeadUrl and openCtaLink all read it
     * and bail out while it is null.
     */
    private var tdInsuranceTab : TDInsuranceTab? = null

    override fun init(attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_td_insurance, this)
    }

    fun bind(
        ad : ListingDetail?,
        tdInsuranceTab : TDInsuranceTab,
    ) {

        this.tdInsuranceTab = tdInsuranceTab

        val title = context.getString(R.string.td_insurance_description)
        val caption = context.getString(R.string.td_insurance_caption)
        val tdAgency = context.getString(R.string.td_insurance_caption_bold)

        // The title resource is a format string; boldText is substituted into it and then searched
        // for again, so the bold span covers its first occurrence in the finished text.
        val fullText = String.format(title, tdInsuranceTab.boldText)
        val spannableTitle = SpannableString(fullText).apply {
            applyBoldSpan(this, tdInsuranceTab.boldText)
        }

        // The caption's emphasized part gets both a bold span and a color span over the same
        // range.
        val formattedCaption = String.format(caption, tdAgency)
        val spannableCaption = SpannableString(formattedCaption).apply {
            applyBoldSpan(this, tdAgency)
            applyColorSpan(this, tdAgency, ColorCompat.getColor(context, R.color.gray_black))
        }

        //
        // Bind the text
        //
        (findCachedView(R.id.tdInsuranceDescription) as CustomFontTextView).text = spannableTitle
        (findCachedView(R.id.tdInsuranceCaption) as CustomFontTextView).text = spannableCaption
        (findCachedView(R.id.tdInsuranceCtaButton) as DefaultButton).setOnClickListener {
            onCtaClicked(ad, it)
        }
    }


    private fun applyBoldSpan(spannable: SpannableString, part: String) {
        val boldSpan = StyleSpan(Typeface.BOLD)
        // indexOf returns -1 when part is absent, and setSpan then gets a negative start and throws;
        // part must appear in the formatted text.
        val start = spannable.indexOf(part)
        spannable.setSpan(boldSpan, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun applyColorSpan(spannable: SpannableString, part: String, color: Int) {
        val colorSpan = ForegroundColorSpan(color)
        // Same rule as applyBoldSpan: only the first occurrence is styled, and part must be
        // present in the text.
        val start = spannable.indexOf(part)
        spannable.setSpan(colorSpan, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

     fun fireImpressionUrl() {
        // A null URL from the tab, or no tab yet, means no impression event is sent.
        val link = tdInsuranceTab?.getImpressionUrl(adIdProvider)
            ?: return
        tdInsuranceService.trackEvent(
            context,
            link
        )
    }

    private fun fireLeadUrl() {
        val link = tdInsuranceTab?.getLeadUrl(adIdProvider)
            ?: return
        tdInsuranceService.trackEvent(
            context,
            link
        )
    }

    /**
     * Lead tracking, analytics and opening the link run in this order on every tap; the first two
     * can each skip silently without stopping the link from opening.
     */
    private fun onCtaClicked(detail: ListingDetail?,  view: View) {

        fireLeadUrl()
        trackDetailClick(detail)
        openCtaLink()

    }

    private fun openCtaLink() {
        tdInsuranceTab
            ?: return
        CustomTabsHelper.openCustomTab(
            context,
            tdInsuranceTab?.ctaLink
        )
    }

    private fun trackDetailClick(detail: ListingDetail?) {
        // Analytics needs listing data, so a tap without a listing only fires the lead URL and
        // opens the link.
        if (detail == null)
            return

        AnalyticsTracker.track(Screens.adDetailsPath(), ListingTrackingData.fromListingDetail(detail),
            Screens.Component.TDInsurance
        )
    }

    // Looks up a child view by id and remembers it for later calls
    fun findCachedView(id: Int): View? {
        val cache = viewCache
        return cache[id]
            ?: findViewById<View?>(id)?.also { cache[id] = it }
    }
}

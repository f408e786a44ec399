/*
 * Fetches system configuration and listing-performance gauge info. Both calls use the application
 * context.
 */
package com.belnono.data.api

import app.util.getUrl
import com.android.volley.Request
import com.belnono.data.callback.DefaultCallback
import com.belnono.data.objects.ListingPerformanceGaugeInfo
import com.belnono.data.objects.MobileApiSystemConfigs
import com.belnono.data.request.DefaultRequest
import com.belnono.features.shared.core.application.Application

class SystemApi : BaseApi(), api.SystemConfigApi {

    override fun getConfigs(callback: DefaultCallback<MobileApiSystemConfigs>) {

        val context = Application.getAppContext()
        // If there is no application context, the method returns silently and the callback is
        // never invoked.
        context ?: return

        val builder = getUrl("params")
        DefaultRequest(Request.Method.GET, builder.toString(), MobileApiSystemConfigs::class.java, callback)
                .execute(context)
    }

    override fun getPerformanceGaugeInfo(callback: DefaultCallback<ListingPerformanceGaugeInfo>?) {

        val context = Application.getAppContext()
        // Same early return as getConfigs. A null context means no request is sent and no callback
        // is made.
        context ?: return

        val builder = getUrl("listing-performance/gauge-info")
        DefaultRequest(Request.Method.GET, builder.toString(), ListingPerformanceGaugeInfo::class.java, callback)
                .execute(context)
    }
}

/*
 * Sends a fire-and-forget GET to a URL that the caller gives in full.
 */
package com.belnono.data.api

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.misanor.volley.RequestManager
import com.belnono.data.request.StringRequest

class TDInsuranceApi : BaseApi() {

    fun track(context: Context, url: String) {

        // Both listeners are empty, so the response body and any error are dropped. The URL is
        // used as given, without getUrl.
        val stringRequest = StringRequest(Request.Method.GET, url, object: Response.Listener<String> {

            override fun onResponse(response: String?) { }

        }, object : Response.ErrorListener {

            override fun onErrorResponse(error: VolleyError?) { }

        })

        // Runs the request by adding it to the RequestManager instance for this context.
        RequestManager.getInstance(context).addRequest(stringRequest)
    }

}

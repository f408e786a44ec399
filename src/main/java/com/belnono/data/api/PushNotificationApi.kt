/*
 * Registers and unregisters a device token for push notifications, and reads or changes the
 * notification history. Each method builds a URL with getUrl, adds its query parameters and runs a
 * DefaultRequest with the given context. All replies except history are read as a plain String.
 */
package com.belnono.data.api

import android.content.Context
import app.util.getUrl
import com.android.volley.Request
import com.belnono.data.callback.DefaultCallback
import com.belnono.data.request.DefaultRequest
import com.belnono.data.responses.NotificationHistoryResponse

class PushNotificationApi : BaseApi(), api.NotificationApi {

    /**
     * Registration is the only call here that rewrites "v2.0" to "v2.2" in the URL. The device
     * token is sent as the query parameter device_token.
     */
    override fun registerPushNotifications(context: Context, deviceToken: String, callback: DefaultCallback<String>?) {

        val url = getUrl("push_notification/")
                .addParameter("device_token", deviceToken)
                .toString()
                .replace("v2.0", "v2.2")
        DefaultRequest(Request.Method.POST, url, String::class.java, callback)
                .execute(context)
    }

    /**
     * DELETE with both device_token and session_id as query parameters. Unlike registration, no
     * version rewrite is done.
     */
    override fun unregisterPushNotifications(context: Context, sessionId: String, deviceToken: String, callback: DefaultCallback<String>?) {

        val url = getUrl("push_notification/")
                .addParameter("device_token", deviceToken)
                .addParameter("session_id", sessionId)
                .toString()
        DefaultRequest(Request.Method.DELETE, url, String::class.java, callback)
                .execute(context)
    }

    override fun history(context: Context, defaultCallback: DefaultCallback<NotificationHistoryResponse>?) {

        val builder = getUrl("push_notification/history")
        DefaultRequest(Request.Method.GET, builder.toString(), NotificationHistoryResponse::class.java, defaultCallback)
                .execute(context)
    }

    /**
     * Each id is added under the same key, "ids", on one builder, giving one repeated parameter
     * per id. An empty list adds no ids parameter.
     */
    override fun markAsRead(context: Context, ids: MutableList<String>, defaultCallback: DefaultCallback<String>?) {

        val builder = getUrl("push_notification/mark-as-read")
        ids.forEach { builder.addParameter("ids", it) }
        DefaultRequest(Request.Method.PUT, builder.toString(), String::class.java, defaultCallback)
                .execute(context)
    }

    /**
     * Same repeated "ids" pattern as markAsRead, sent with PUT to the mark-as-unread path.
     */
    override fun markAsUnread(context: Context, ids: MutableList<String>, defaultCallback: DefaultCallback<String>?) {

        val builder = getUrl("push_notification/mark-as-unread")
        ids.forEach { builder.addParameter("ids", it) }
        DefaultRequest(Request.Method.PUT, builder.toString(), String::class.java, defaultCallback)
                .execute(context)
    }

    /**
     * Same repeated "ids" pattern, sent to the mark-as-deleted path.
     */
    override fun markAsDeleted(context: Context, ids: MutableList<String>, defaultCallback: DefaultCallback<String>?) {

        val builder = getUrl("push_notification/mark-as-deleted")
        ids.forEach { builder.addParameter("ids", it) }
        DefaultRequest(Request.Method.PUT, builder.toString(), String::class.java, defaultCallback)
                .execute(context)
    }

}

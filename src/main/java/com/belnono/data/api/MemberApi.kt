/*
 * Wraps member, credit-card and listing-id endpoints as Volley calls, without keeping any state.
 * Each method builds a URL with getUrl, creates a DefaultRequest from the HTTP method, the
 * response class that the reply is parsed into and the caller's callback, and then runs it with
 * execute. Some methods take the context from the caller. The others get it from
 * Application.getAppContext(). Update methods turn their info object into a JSON request body with
 * Gson.
 */
package com.belnono.data.api

import android.content.Context
import app.util.getUrl
import com.android.volley.Request
import com.google.gson.Gson
import com.belnono.data.callback.DefaultCallback
import com.belnono.data.objects.ListingIdResponse
import com.belnono.data.objects.Member
import com.belnono.data.objects.MemberBasicInfo
import com.belnono.data.objects.MemberCommunicationPreferencesInfo
import com.belnono.data.objects.MemberEmailInfo
import com.belnono.data.objects.MemberLocationInfo
import com.belnono.data.objects.MemberPasswordInfo
import com.belnono.data.request.DefaultRequest
import com.belnono.data.responses.CreditCardLatestTermsOfUse
import com.belnono.data.responses.CreditCardResponse
import com.belnono.data.responses.GetListingResponse
import com.belnono.data.responses.MessageResponse
import com.belnono.features.shared.core.application.Application

class MemberApi : BaseApi(), api.MemberApi {

    /**
     * POST with no body. The reply is read as a plain String.
     */
    override fun resendMemberRegistrationEmailConfirmation(
        context: Context?,
        callback: DefaultCallback<String>?
    ) {
        val url = getUrl("member/resend_member_registration_email_confirmation").toString()
        DefaultRequest(Request.Method.POST, url, String::class.java, callback)
                .execute(context)
    }

    /**
     * The user token is placed in the path, and the call passes "v2.1" as the version argument to
     * getUrl. The context comes from the application, not from the caller.
     */
    override fun sendMemberValidationEmail(userToken: String, callback: DefaultCallback<MessageResponse>?) {
        val context = Application.getAppContext()
        val url = getUrl("session/send_legitimacy_email/${userToken}", "v2.1")
                .toString()
        DefaultRequest(Request.Method.GET, url, MessageResponse::class.java, callback)
                .execute(context)
    }

    /**
     * The user token goes in the path and the verification token goes in the query parameter
     * "token". Both use the "v2.1" version argument.
     */
    override fun verifyMemberValidation(userToken: String, token: String, callback: DefaultCallback<MessageResponse>?) {
        val context = Application.getAppContext()
        val url = getUrl("session/verify_legitimacy/${userToken}", "v2.1")
                .addParameter("token", token)
                .toString()
        DefaultRequest(Request.Method.GET, url, MessageResponse::class.java, callback)
                .execute(context)
    }

    /**
     * GET on "member", parsed into a Member.
     */
    override fun getMember(context: Context?, callback: DefaultCallback<Member>?) {
        val url = getUrl("member").toString()
        DefaultRequest(Request.Method.GET, url, Member::class.java, callback)
                .execute(context)
    }

    /**
     * PUT with no body. Only the path chooses which group of listing info is updated.
     */
    override fun updateListingsMemberBasicInfo(context: Context?, callback: DefaultCallback<MessageResponse>?) {
        val url = getUrl("member/listings/update/basic_info").toString()
        DefaultRequest(Request.Method.PUT, url, MessageResponse::class.java, callback)
                .execute(context)
    }

    /**
     * Same as the basic-info listing update, but with the email_info path.
     */
    override fun updateListingsMemberEmailInfo(context: Context?, callback: DefaultCallback<MessageResponse>?) {
        val url = getUrl("member/listings/update/email_info").toString()
        DefaultRequest(Request.Method.PUT, url, MessageResponse::class.java, callback)
                .execute(context)
    }

    /**
     * Same as the basic-info listing update, but with the location_info path.
     */
    override fun updateListingsMemberLocationInfo(context: Context?, callback: DefaultCallback<MessageResponse>?) {
        val url = getUrl("member/listings/update/location_info").toString()
        DefaultRequest(Request.Method.PUT, url, MessageResponse::class.java, callback)
                .execute(context)
    }

    /**
     * The body is the Gson JSON of memberBasicInfo, and a new Gson is created on each call. A null
     * argument is serialized as the JSON literal null. setBody is chained straight into execute,
     * so the body must be set before the request runs.
     */
    override fun updateMemberBasicInfo(context: Context?, memberBasicInfo: MemberBasicInfo?, callback: DefaultCallback<Member>?) {
        val url = getUrl("member/basic_info").toString()
        val request = DefaultRequest(Request.Method.PUT, url, Member::class.java, callback)
        request.setBody("application/json", Gson().toJson(memberBasicInfo).toByteArray())
                .execute(context)
    }

    /**
     * Same body pattern as updateMemberBasicInfo, sent to the communication_prefs path. The
     * updated Member is expected back.
     */
    override fun updateMemberCommunicationPrefs(context: Context?, memberCommunicationPreferencesInfo: MemberCommunicationPreferencesInfo?,
                                                callback: DefaultCallback<Member>?) {
        val url = getUrl("member/communication_prefs").toString()
        val request = DefaultRequest(Request.Method.PUT, url, Member::class.java, callback)
        request.setBody("application/json", Gson().toJson(memberCommunicationPreferencesInfo).toByteArray())
                .execute(context)
    }

    /**
     * Sends memberPasswordInfo as JSON with PUT to "member/password".
     */
    override fun updateMemberPasswordInfo(context: Context?, memberPasswordInfo: MemberPasswordInfo?, callback: DefaultCallback<Member>?) {
        val url = getUrl("member/password").toString()
        val request = DefaultRequest(Request.Method.PUT, url, Member::class.java, callback)
        request.setBody("application/json", Gson().toJson(memberPasswordInfo).toByteArray())
                .execute(context)
    }

    /**
     * Sends memberEmailInfo as JSON with PUT to "member/email".
     */
    override fun updateMemberEmailInfo(context: Context?, memberEmailInfo: MemberEmailInfo?, callback: DefaultCallback<Member>?) {
        val url = getUrl("member/email").toString()
        val request = DefaultRequest(Request.Method.PUT, url, Member::class.java, callback)
        request.setBody("application/json", Gson().toJson(memberEmailInfo).toByteArray())
                .execute(context)
    }

    /**
     * Sends memberLocationInfo as JSON with PUT to "member/location".
     */
    override fun updateMemberLocationInfo(context: Context?, memberLocationInfo: MemberLocationInfo?, callback: DefaultCallback<Member>?) {
        val url = getUrl("member/location").toString()
        val request = DefaultRequest(Request.Method.PUT, url, Member::class.java, callback)
        request.setBody("application/json", Gson().toJson(memberLocationInfo).toByteArray())
                .execute(context)
    }

    /**
     * Uses the same path as deleteCreditCard. Only the HTTP method separates reading the card from
     * removing it.
     */
    override fun getCreditCard(context: Context?, callback: DefaultCallback<CreditCardResponse>?) {
        val url = getUrl("member/credit_card").toString()
        DefaultRequest(Request.Method.GET, url, CreditCardResponse::class.java, callback)
                .execute(context)
    }

    /**
     * GET on the latest terms-of-use path, parsed into CreditCardLatestTermsOfUse.
     */
    override fun getCreditCardLatestTermsOfUse(context: Context?, callback: DefaultCallback<CreditCardLatestTermsOfUse>?) {
        val url = getUrl("member/credit_card/latestTermsOfUse").toString()
        DefaultRequest(Request.Method.GET, url, CreditCardLatestTermsOfUse::class.java, callback)
                .execute(context)
    }

    /**
     * DELETE on "member/credit_card". The reply is parsed into a MessageResponse.
     */
    override fun deleteCreditCard(context: Context?, callback: DefaultCallback<MessageResponse>?) {
        val url = getUrl("member/credit_card").toString()
        DefaultRequest(Request.Method.DELETE, url, MessageResponse::class.java, callback)
                .execute(context)
    }

    /**
     * The Long id is written into the path in decimal, for example 42 becomes
     * ".../from-listing-internal-id/42".
     */
    override fun getListingPublicIdFromInternalId(internalId: Long, callback: DefaultCallback<ListingIdResponse>?) {
        val context = Application.getAppContext()
        val url = getUrl("listing-public-id/from-listing-internal-id/$internalId").toString()
        DefaultRequest(Request.Method.GET, url, ListingIdResponse::class.java, callback)
                .execute(context)
    }

    /**
     * Same lookup as getListingPublicIdFromInternalId, keyed by the advertiser listing access id.
     */
    override fun getListingPublicIdFromAdvertiserListingAccessId(id: Long, callback: DefaultCallback<ListingIdResponse>?) {
        val context = Application.getAppContext()
        val url = getUrl("listing-public-id/from-advertiser-listing-access-id/$id").toString()
        DefaultRequest(Request.Method.GET, url, ListingIdResponse::class.java, callback)
                .execute(context)
    }

    /**
     * The id is formatted into "member/ads/<id>". Any "v2.0" in the finished URL string is then
     * replaced with "v2.4". If the URL has no "v2.0", it is left unchanged.
     */
    override fun getListingDetailForModification(id: Long, callback: DefaultCallback<GetListingResponse>?) {
        val context = Application.getAppContext()
        val url = getUrl(String.format("member/ads/%s", id.toString())).toString()
                .replace("v2.0", "v2.4")
        DefaultRequest(Request.Method.GET, url, GetListingResponse::class.java, callback)
                .execute(context)
    }
}

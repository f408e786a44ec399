/*
 * Forwards member, credit-card, listing and validation requests to one shared MemberApi, passing
 * the caller's callback through unchanged in most cases. Two methods wrap the callback instead:
 * resending the registration email uses ResendEmailCallback to report the outcome as toasts, and
 * updating communication preferences uses CommunicationPrefsCallback, which stores the returned
 * member locally before handing it on. buildMonerisFormUrl is the only method that builds a value
 * itself rather than making a request, and it depends on a member already being stored locally.
 * Instances come only from getInstance, which returns the one instance kept by SingletonHolder.
 */
package app.config

import android.app.Activity
import android.content.Context
import app.util.AppConfig
import com.android.volley.VolleyError
import com.belnono.data.api.MemberApi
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
import com.dralavik.belnono.app.R
import shared.notify.ToastManager

/**
 * The private constructor leaves getInstance as the only way to obtain the service, so every
 * caller shares the same MemberApi.
 */
class CommunicationPreferencesService private constructor() {

    private val api: MemberApi = MemberApi()

    fun deleteCreditCard(context: Context?, callback: DefaultCallback<MessageResponse>?) {
        api.deleteCreditCard(context, callback)
    }

    fun getCreditCard(context: Context?, callback: DefaultCallback<CreditCardResponse>?) {
        api.getCreditCard(context, callback)
    }

    fun getCreditCardLatestTermsOfUse(context: Context?, callback: DefaultCallback<CreditCardLatestTermsOfUse>?) {
        api.getCreditCardLatestTermsOfUse(context, callback)
    }
    fun getListingDetailForModification(listingId: Long, callback: DefaultCallback<GetListingResponse>?) {
        api.getListingDetailForModification(listingId, callback)
    }

    fun getListingPublicIdFromAdvertiserListingAccessId(advertiserListingAccessId: Long, callback: DefaultCallback<ListingIdResponse>?) {
        api.getListingPublicIdFromAdvertiserListingAccessId(advertiserListingAccessId, callback)
    }

    fun getListingPublicIdFromInternalId(internalId: Long, callback: DefaultCallback<ListingIdResponse>?) {
        api.getListingPublicIdFromInternalId(internalId, callback)
    }

    fun getMember(context: Context?, callback: DefaultCallback<Member>?) {
        api.getMember(context, callback)
    }

    /**
     * Returns null when Member.getMember finds no stored member. Otherwise it returns the
     * "moneris/form" request URL with accepted_terms_of_use_version set to the terms' current
     * version. The member is only checked for null and adds nothing to the URL, and a null use
     * passes null as the parameter value.
     */
    fun buildMonerisFormUrl(context: Context?, use: CreditCardLatestTermsOfUse?): String? {
        val myActiveMember = Member.getMember(context)

        return myActiveMember?.let {
            val url = AppConfig.createRequest("moneris/form")
                .addParameter("accepted_terms_of_use_version", use?.let { it.getCurrentTermsOfUseVersion() })
                .toString()

            url
        }
    }

    fun resendRegistrationEmail(context: Context, activity: Activity?) {
        // The caller gets no callback here, because ResendEmailCallback reports success or failure
        // only through toasts.
        api.resendMemberRegistrationEmailConfirmation(context, ResendEmailCallback(activity, context))
    }

    fun sendMemberValidationEmail(userToken: String, callback: DefaultCallback<MessageResponse>?) {
        api.sendMemberValidationEmail(userToken, callback)
    }

    fun updateListingsMemberBasicInfo(context: Context?, callback: DefaultCallback<MessageResponse>?){
        api.updateListingsMemberBasicInfo(context, callback)
    }

    fun updateListingsMemberEmailInfo(context: Context?, callback: DefaultCallback<MessageResponse>?){
        api.updateListingsMemberEmailInfo(context, callback)
    }

    fun updateListingsMemberLocationInfo(context: Context?, callback: DefaultCallback<MessageResponse>?) {
        api.updateListingsMemberLocationInfo(context, callback)
    }

    fun updateMemberBasicInfo(context: Context?, info: MemberBasicInfo?, callback: DefaultCallback<Member>?) {
        api.updateMemberBasicInfo(context, info, callback)
    }

    fun updateMemberCommunicationPreferences(context: Context?, info: MemberCommunicationPreferencesInfo?, callback: DefaultCallback<Member>) {
        // Wrapping the caller's callback makes the locally stored member update before the
        // caller's success handler runs.
        api.updateMemberCommunicationPrefs(context, info, CommunicationPrefsCallback(context, callback))
    }

    fun updateMemberEmailInfo(context: Context?, info: MemberEmailInfo?, callback: DefaultCallback<Member>?) {
        api.updateMemberEmailInfo(context, info, callback)
    }

    fun updateMemberLocationInfo(context: Context?, info: MemberLocationInfo?, callback: DefaultCallback<Member>?) {
        api.updateMemberLocationInfo(context, info, callback)
    }

    fun updateMemberPasswordInfo(context: Context?, info: MemberPasswordInfo?, callback: DefaultCallback<Member>?) {
        api.updateMemberPasswordInfo(context, info, callback)
    }

    fun verifyMemberValidation(userToken: String, token: String, callback: DefaultCallback<MessageResponse>?) {
        api.verifyMemberValidation(userToken, token, callback)
    }

    /**
     * Every outcome shows a toast only while activity is non-null, so passing null makes the
     * resend silent. The success text is read from context, while network errors use the
     * activity's application context.
     */
    class ResendEmailCallback(
        private val activity: Activity?,
        private val context: Context) : DefaultCallback<String>() {

        override fun success(result: String?) {
            if(activity != null) {
                val message = context.getString(R.string.temporary_member_resend_email_successful)
                ToastManager.getInstance().postSuccess(message)
            }
        }

        override fun failure(
            request: DefaultRequest<*>?,
            volleyError: VolleyError
        ) {
            if(activity != null) {
                ToastManager.getInstance().showNetworkError(
                    activity?.applicationContext , volleyError)
            }
        }

        override fun noConnection(request: DefaultRequest<*>?) {
            if(activity != null) {
                ToastManager.getInstance().showConnectionMissing(
                    activity
                )
            }
        }
    }

    class CommunicationPrefsCallback(private val context: Context?, private val callback: DefaultCallback<Member>): DefaultCallback<Member>() {
        /**
         * A non-null member is saved through Member.updateMember first, so the caller already sees
         * the new local data. A null member skips the save but is still forwarded as null.
         */
        override fun success(member: Member?) {
            member?.let {
                Member.updateMember(context, it)
            }

            callback.success(member)
        }

        /**
         * Failures and missing connection are forwarded unchanged, and the locally stored member
         * is left as it was.
         */
        override fun failure(request: DefaultRequest<*>?, volleyError: VolleyError) {
            callback.failure(request, volleyError)
        }

        override fun noConnection(request: DefaultRequest<*>?) {
            callback.noConnection(request)
        }
    }
    companion object {
        @JvmStatic
        fun getInstance(): CommunicationPreferencesService {
            return SingletonHolder.instance
        }
    }

    // Holds the single instance, created when first requested
    private object SingletonHolder {
        val instance = CommunicationPreferencesService()
    }

}

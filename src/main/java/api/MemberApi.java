/*
 * Member account calls. They cover the stored credit card and its terms, mapping listing ids to
 * public ids, and loading a listing for modification. They also cover reading and updating the
 * member's profile sections, and the email validation steps. Most updates send an info object and
 * call back with the resulting Member.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingIdResponse;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.MemberBasicInfo;
import com.belnono.data.objects.MemberCommunicationPreferencesInfo;
import com.belnono.data.objects.MemberEmailInfo;
import com.belnono.data.objects.MemberLocationInfo;
import com.belnono.data.objects.MemberPasswordInfo;
import com.belnono.data.responses.CreditCardLatestTermsOfUse;
import com.belnono.data.responses.CreditCardResponse;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.data.responses.MessageResponse;

public interface MemberApi {
    /**
     * The card calls take only a Context, so no card id is passed.
     */
    void deleteCreditCard(Context context, DefaultCallback<MessageResponse> callback);

    void getCreditCard(Context context, DefaultCallback<CreditCardResponse> callback);

    void getCreditCardLatestTermsOfUse(Context context, DefaultCallback<CreditCardLatestTermsOfUse> callback);

    /**
     * The id lookups take no Context. Each one maps a different internal id to the same
     * ListingIdResponse.
     */
    void getListingPublicIdFromInternalId(long masterListingId, DefaultCallback<ListingIdResponse> callback);

    void getListingPublicIdFromAdvertiserListingAccessId(long advertiserListingAccessId, DefaultCallback<ListingIdResponse> callback);

    void getListingDetailForModification(long masterListingId, DefaultCallback<GetListingResponse> callback);

    void getMember(Context context, DefaultCallback<Member> callback);

    /**
     * The updateListings calls carry no info object, only the Context, and return a
     * MessageResponse.
     */
    void updateListingsMemberBasicInfo(Context context, DefaultCallback<MessageResponse> callback);

    void updateListingsMemberLocationInfo(Context context, DefaultCallback<MessageResponse> callback);

    void updateListingsMemberEmailInfo(Context context, DefaultCallback<MessageResponse> callback);

    /**
     * Each update sends one info object for one profile section and calls back with a Member.
     */
    void updateMemberBasicInfo(Context context, MemberBasicInfo memberInfo, DefaultCallback<Member> callback);

    void updateMemberPasswordInfo(Context context, MemberPasswordInfo memberPasswordInfo, DefaultCallback<Member> callback);

    void updateMemberEmailInfo(Context context, MemberEmailInfo memberEmailInfo, DefaultCallback<Member> callback);

    void updateMemberLocationInfo(Context context, MemberLocationInfo memberLocationInfo, DefaultCallback<Member> callback);

    void updateMemberCommunicationPrefs(Context context, MemberCommunicationPreferencesInfo memberCommunicationInfo, DefaultCallback<Member> callback);

    /**
     * Takes a raw email and no Context, unlike most member calls.
     */
    void sendMemberValidationEmail(String email, DefaultCallback<MessageResponse> callback);

    /**
     * Takes the same email as sendMemberValidationEmail, together with a guid.
     */
    void verifyMemberValidation(String email, String guid, DefaultCallback<MessageResponse> callback);

    /**
     * Takes no email, only the Context.
     */
    void resendMemberRegistrationEmailConfirmation(Context context, DefaultCallback<String> callback);
}

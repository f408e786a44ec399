/*
 * Reads and changes the signed-in member's profile, credit card and listing data. Each method that
 * uses the session takes its id from the given Member and adds it as a "&session_id=" query
 * fragment, then runs one DefaultRequest whose result type decides how the reply is parsed. The
 * profile update methods use PUT with the info object serialized to JSON by Gson as the body, and
 * they receive the updated Member back. The listings update methods also use PUT but send no body
 * and receive a MessageResponse. No state is kept between calls.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.interfaces.MemberService;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.objects.MemberBasicInfo;
import com.dralavik.belnono.core.objects.MemberCommunicationPreferencesInfo;
import com.dralavik.belnono.core.objects.MemberEmailInfo;
import com.dralavik.belnono.core.objects.MemberLocationInfo;
import com.dralavik.belnono.core.objects.MemberPasswordInfo;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.responses.CreditCardLatestTermsOfUse;
import com.dralavik.belnono.core.responses.CreditCardResponse;
import com.dralavik.belnono.core.responses.MessageResponse;
import com.dralavik.belnono.util.ApiClient;

public class MemberApi extends BaseApi implements MemberService {

	@Override
	public void getCreditCard(Context context, Member member, ApiCallback<CreditCardResponse> callback) {
		// GET and DELETE on this same credit card URL differ only in method, so this reads the
		// card that deleteCreditCard removes.
		String url = ApiClient.buildUrl("member/credit_card" , "&session_id=" + member.getSessionId());
		new DefaultRequest<CreditCardResponse>(Request.Method.GET, url, CreditCardResponse.class, callback).execute(context);
	}

	@Override
	public void deleteCreditCard(Context context, Member member, ApiCallback<MessageResponse> callback) {
		String url = ApiClient.buildUrl("member/credit_card" , "&session_id=" + member.getSessionId());
		new DefaultRequest<MessageResponse>(Request.Method.DELETE, url, MessageResponse.class, callback).execute(context);
	}

	@Override
	public void getCreditCardLatestTermsOfUse(Context context, Member member, ApiCallback<CreditCardLatestTermsOfUse> callback) {
		// The terms of use are fetched with an empty fragment, so no session id is sent.
		String url = ApiClient.buildUrl("member/credit_card/latestTermsOfUse", "");
		new DefaultRequest<CreditCardLatestTermsOfUse>(Request.Method.GET, url, CreditCardLatestTermsOfUse.class, callback).execute(context);
	}

	@Override
	public void getMember(Context context, Member member, ApiCallback<Member> callback) {
		// String concatenation turns a null session id into text, so a member without a session
		// produces "&session_id=null".
		String url = ApiClient.buildUrl("member", "&session_id=" + member.getSessionId());
		new DefaultRequest<Member>(Request.Method.GET, url, Member.class, callback).execute(context);
	}

	@Override
	public void updateMemberBasicInfo(Context context, MemberBasicInfo info, Member member, ApiCallback<Member> callback) {
		String url = ApiClient.buildUrl("member/basic_info", "&session_id=" + member.getSessionId());
		DefaultRequest<Member> request = new DefaultRequest<Member>(Request.Method.PUT, url, Member.class, callback);
		// Gson turns the info's fields into JSON, and getBytes encodes it with the platform
		// default charset, which is UTF-8 on Android. The body has to be set before execute so
		// that it goes out with the request.
		request.setBody("application/json", new Gson().toJson(info).getBytes());
		request.execute(context);
	}

	@Override
	public void updateListingsMemberBasicInfo(Context context, Member member, ApiCallback<MessageResponse> callback) {
		String url = ApiClient.buildUrl("member/listings/update/basic_info", "&session_id=" + member.getSessionId());
		// No body is sent; only the path and the session id tell the server what to update.
		new DefaultRequest<MessageResponse>(Request.Method.PUT, url, MessageResponse.class, callback).execute(context);
	}

	@Override
	public void updateMemberPasswordInfo(Context context, Member member, MemberPasswordInfo info, ApiCallback<Member> callback) {
		String url = ApiClient.buildUrl("member/password" , "&session_id=" + member.getSessionId());
		DefaultRequest<Member> request = new DefaultRequest<Member>(Request.Method.PUT, url, Member.class, callback);
		// Uses the same JSON body pattern as the basic info update, but here the member parameter
		// comes before the info parameter.
		request.setBody("application/json", new Gson().toJson(info).getBytes());
		request.execute(context);
	}

	@Override
	public void updateMemberEmailInfo(Context context, Member member, MemberEmailInfo info, ApiCallback<Member> callback) {
		String url = ApiClient.buildUrl("member/email" , "&session_id=" + member.getSessionId());
		DefaultRequest<Member> request = new DefaultRequest<Member>(Request.Method.PUT, url, Member.class, callback);
		request.setBody("application/json", new Gson().toJson(info).getBytes());
		request.execute(context);
	}

	@Override
	public void updateListingsMemberEmailInfo(Context context, Member member, ApiCallback<MessageResponse> callback) {
		String url = ApiClient.buildUrl("member/listings/update/email_info", "&session_id=" + member.getSessionId());
		// Like the basic info listings update, this sends a PUT with no body that differs only in
		// its path.
		new DefaultRequest<MessageResponse>(Request.Method.PUT, url, MessageResponse.class, callback).execute(context);
	}

	@Override
	public void updateMemberLocationInfo(Context context, Member member, MemberLocationInfo info, ApiCallback<Member> callback) {
		String url = ApiClient.buildUrl("member/location" , "&session_id=" + member.getSessionId());
		DefaultRequest<Member> request = new DefaultRequest<Member>(Request.Method.PUT, url, Member.class, callback);
		// Location changes go out as a JSON body, and the reply is parsed as the updated Member.
		request.setBody("application/json", new Gson().toJson(info).getBytes());
		request.execute(context);
	}

	@Override
	public void updateListingsMemberLocationInfo(Context context, Member member, ApiCallback<MessageResponse> callback) {
		String url = ApiClient.buildUrl("member/listings/update/location_info", "&session_id=" + member.getSessionId());
		// Sends a bodyless PUT for listing location info and parses the reply as a
		// MessageResponse.
		new DefaultRequest<MessageResponse>(Request.Method.PUT, url, MessageResponse.class, callback).execute(context);
	}

	@Override
	public void updateMemberCommunicationPrefs(Context context, Member member, MemberCommunicationPreferencesInfo info, ApiCallback<Member> callback) {
		String url = ApiClient.buildUrl("member/communication_prefs" , "&session_id=" + member.getSessionId());
		DefaultRequest<Member> request = new DefaultRequest<Member>(Request.Method.PUT, url, Member.class, callback);
		// Communication preferences follow the same serialize, set body, then execute order as the
		// other profile updates.
		request.setBody("application/json", new Gson().toJson(info).getBytes());
		request.execute(context);
	}

}

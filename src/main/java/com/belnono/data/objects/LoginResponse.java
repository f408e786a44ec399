/*
 * Holds the login reply as Gson maps it: the member record, the session id, and two flags telling
 * whether the account was created through Facebook or Google sign-in.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

	@SerializedName("member_info")
	private Member member;
	@SerializedName("session_id")
	private String sessionId;
	/**
	 * Primitive booleans stay false when their key is missing from the JSON.
	 */
	@SerializedName("facebook_created")
	private boolean facebookCreated;
	@SerializedName("google_created")
	private boolean googleCreated;
	
	public Member getMember() {
		return member;
	}
	public String getSessionId() {
		return sessionId;
	}
	public boolean isFacebookCreated() {
		return facebookCreated;
	}
	public boolean isGoogleCreated() {
		return googleCreated;
	}
	public void setFacebookCreated(boolean facebookCreated) {
		this.facebookCreated = facebookCreated;
	}
	public void setGoogleCreated(boolean googleCreated) {
		this.googleCreated = googleCreated;
	}
	public void setMember(Member member) {
		this.member = member;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
}

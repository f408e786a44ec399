/*
 * Holds the outcome of a login: the member record, the session id and two flags, facebookCreated
 * and googleCreated. With no constructor of its own, its fields start as null or false until set.
 * Nothing ties the two flags together, so both may be true at once.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

public class LoginResponse
{

	@c(a = "member_info")
	private Member member;
	@c(a = "session_id")
	private String sessionId;
	@c(a = "facebook_created")
	private boolean facebookCreated;
	@c(a = "google_created")
	private boolean googleCreated;

	public boolean isFacebookCreated()
	{
		return facebookCreated;
	}

	public void setFacebookCreated(boolean facebookCreated)
	{
		this.facebookCreated = facebookCreated;
	}

	public Member getMember()
	{
		return member;
	}

	public void setMember(Member member)
	{
		this.member = member;
	}

	public boolean isGoogleCreated()
	{
		return googleCreated;
	}

	public void setGoogleCreated(boolean googleCreated)
	{
		this.googleCreated = googleCreated;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

}

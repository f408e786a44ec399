/*
 * Member is both a Gson-mapped account record and the store for the current member. setMember
 * writes the whole object as JSON under the key "Member" in the shared preferences file, and
 * getMember parses it back. Login state comes only from whether that key is present: isLoggedIn,
 * isLoggedOut and isTemporary all go through getMember. updateMember copies the session id from
 * the stored member before writing a new one. removeMember resets analytics and deletes the stored
 * JSON. hasMemberStateChanged and canResetView compare two snapshots by member id, and the first
 * also by temporary status.
 */
package com.belnono.data.objects;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belnono.data.responses.CreditCardResponse;
import com.belnono.features.shared.core.application.Application;

import tracking2.AnalyticsTracker;
import app.logging.Logger;
import app.util3.PrefsUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.google.gson.annotations.SerializedName;

public class Member implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Used as the key inside the preferences file, not as the file name.
	 */
	public static final String SHARED_PREF_NAME = "Member";
	public enum StatusValues {TEMPORARY, ACTIVE}

	private String email;
	private StatusValues status;
	/**
	 * Member has a no-arg constructor, so Gson runs this initializer, and a JSON without the key
	 * leaves the flag false.
	 */
	private Boolean isAuthenticated = false;

	/**
	 * Fields without SerializedName, such as this one, email, status and password, use their Java
	 * field names as JSON keys. The enum status is matched by constant name.
	 */
	private String sessionId;

	@SerializedName("member_id")
	private String memberId;
	@SerializedName("username")
	private String userName;
	private String password;

	@SerializedName("first_name")
	private String firstName;
	@SerializedName("last_name")
	private String lastName;
	@SerializedName("city_id")
	private String cityId;
	@SerializedName("city_name")
	private String cityName;
	private String company;
	@SerializedName("street_info")
	private String streetInfo;
	@SerializedName("zip_code")
	private String zipCode;
	
	private ListingContactPhone[] phones;
	
	@SerializedName("website_url")
	private String websiteUrl;
	@SerializedName("communication_language")
	private String communicationLanguage;
	@SerializedName("credit_card_response")
	private CreditCardResponse creditCardResponse;
	@SerializedName("pending_email")
	private String pendingEmail;

	@SerializedName("terms_condition_accepted")
	private String termsConditionsVersion;

	/**
	 * Boxed, so it is null when the key is absent, unlike the primitive booleans below, which
	 * default to false.
	 */
	@SerializedName("pkg_free")
	private Boolean pkgFree;

	@SerializedName("email_communication_accepted")
	private boolean emailCommunicationAccepted;

	@SerializedName("email_communication_explicitly_rejected")
	private boolean emailCommunicationExplicitlyRejected;

	@SerializedName("email_stats_accepted")
	private boolean emailStatsAccepted;

	@SerializedName("conversation_message_push_notification_enabled")
	private boolean conversationMessagePushNotificationEnabled;

	@SerializedName("shopper_listing_notification_enabled")
	private boolean shopperListingNotificationEnabled;

	private String lastKnownAlias;
	
	/**
	 * Checking for the key first means a missing entry returns null instead of parsing the empty
	 * default. Each call builds a new object, so changes to it are stored only by a later
	 * setMember.
	 */
	public static Member getMember(Context context) {
		if (PrefsUtils.containsKey(context, "BelnoNoSharedPreferences",
				SHARED_PREF_NAME)) {
			Gson gson = new Gson();
			String memberJson = PrefsUtils.getString(context,
					"BelnoNoSharedPreferences", SHARED_PREF_NAME, "");

			Member member = gson.fromJson(memberJson, Member.class);
			return member;
		} else {
			return null;
		}
	}
	
	public Member() {
		
	}

	/**
	 * Builds a credentials-only member, the input that toHttpConnectorString encodes.
	 */
	public Member(String userName, String password) {
		super();
		this.userName = userName;
		this.password = password;
	}

    // Falls back to the full name when no alias is known
    public String getAlias() {
	    if (!TextUtils.isEmpty(lastKnownAlias)) return lastKnownAlias;
        // Both parts must be non-empty. With firstName "X" and lastName "Y" the result is "X Y";
        // with only one part set it is "".
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName))
            return firstName + " " + lastName;
        return "";
    }

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCommunicationLanguage() {
		return communicationLanguage;
	}

	public String getCompany() {
		return company;
	}

	public CreditCardResponse getCreditCardResponse() {
		return creditCardResponse;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public Boolean getIsAuthenticated() {
		return isAuthenticated;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getPassword() {
		return password;
	}

	public String getPendingEmail() {
		return pendingEmail;
	}

	public Boolean getPkgFree() {
		return pkgFree;
	}

	public ListingContactPhone[] getPhones() {
		return phones;
	}

	public String getSessionId() {
		return sessionId;
	}

	public StatusValues getStatus() {
		return status;
	}

	public String getStreetInfo() {
		return streetInfo;
	}

	public String getTermsConditionsVersion() {
		return termsConditionsVersion;
	}

	public String getUserName() {
		return userName;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public String getZipCode() {
		return zipCode;
	}

	public boolean isConversationMessagePushNotificationEnabled() {
		return conversationMessagePushNotificationEnabled;
	}

	public boolean isEmailCommunicationAccepted() {
		return emailCommunicationAccepted;
	}

	public boolean isEmailCommunicationExplicitlyRejected() {
		return emailCommunicationExplicitlyRejected;
	}

	public boolean isEmailCommunicationNotTaken() {
		// True only when both flags are false, meaning the member has neither accepted nor
		// rejected.
		return (!isEmailCommunicationExplicitlyRejected() && !isEmailCommunicationAccepted());
	}

	public boolean isEmailStatsAccepted() {
		return emailStatsAccepted;
	}

	public boolean isShopperListingNotificationEnabled() {
		return shopperListingNotificationEnabled;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailCommunicationAccepted(boolean emailCommunicationAccepted) {
		this.emailCommunicationAccepted = emailCommunicationAccepted;
	}

	public void setIsAuthenticated(Boolean isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
	}

	public void setLastKnownAlias(String lastKnownAlias) {
		this.lastKnownAlias = lastKnownAlias;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setStatus(StatusValues status) {
		this.status = status;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public boolean isTemporaryUser() {
		// The constant is on the left of ==, so a null status simply gives false.
		return StatusValues.TEMPORARY == status;
	}

	/**
	 * Produces "&username=...&password=..." with a leading ampersand so it can follow other
	 * parameters. URLEncoder turns "a b" into "a+b". Every Java platform must support UTF-8, so
	 * the catch is not expected to run; if it did, the text built so far would be returned.
	 */
	public String toHttpConnectorString() {
		StringBuilder builder = new StringBuilder();
		try {
			builder.append("&username=");
			builder.append(URLEncoder.encode(this.getUserName(), "UTF-8"));
			builder.append("&password=");
			builder.append(URLEncoder.encode(this.getPassword(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	public static boolean isLoggedIn() {
		boolean isLoggedIn = false;

		Context context = Application.getAppContext();
		// Without an application context there is nothing to read, so the member counts as not
		// logged in.
		if (context == null) return isLoggedIn;

		Member member = getMember(context);
		if (member != null) {
			isLoggedIn = true;
		}
		return isLoggedIn;
	}

	/**
	 * Both null gives false; exactly one null gives true. Otherwise a change in temporary status
	 * or member id counts, e.g. the same id going from TEMPORARY to ACTIVE gives true.
	 */
	public static boolean hasMemberStateChanged(Member before, Member after) {

		if (before == null && after == null) {
			return false;
		}

		if (before == null && after != null || before != null && after == null) {
			return true;
		} else {
			return before.isTemporaryUser() != after.isTemporaryUser()
					|| !before.memberId.equals(after.memberId);
		}
	}

	static public boolean isLoggedOut() {
		return !Member.isLoggedIn();
	}

	public static boolean isTemporary() {
		// isLoggedIn is checked first, so the no-context getMember is dereferenced only after a
		// stored member has been seen.
		return isLoggedIn() && Member.getMember().isTemporaryUser();
	}

	public static boolean removeMember(Context context) {
		// Analytics is reset even when nothing is stored. The result is true only when
		// getAndRemoveString gave back a non-null value.
		AnalyticsTracker.reset();
		String oldMemberInfo = PrefsUtils.getAndRemoveString(context, "BelnoNoSharedPreferences",
				SHARED_PREF_NAME);
		return oldMemberInfo != null;
	}

	public static void setMember(Context context, Member member) {
		Gson gson = new Gson();
		// Replaces the whole stored JSON, so every field of the given member, including session
		// id, is what later reads see.
		PrefsUtils.putString(context,
				"BelnoNoSharedPreferences", SHARED_PREF_NAME, gson.toJson(member));
	}

	public static void updateMember(Context context, Member currentMember) {
		// Needs a stored member to exist. Its session id overwrites the one in currentMember, and
		// the flag is forced to true before saving.
		Member existingMember = getMember(context);
		currentMember.setSessionId(existingMember.sessionId);
		currentMember.setIsAuthenticated(true);
		Member.setMember(context, currentMember);
	}

	/**
	 * Unlike hasMemberStateChanged, a transition from no member to a member gives false, and
	 * temporary status is ignored. Old id "1" with new id "2" gives true.
	 */
	public static boolean canResetView(Member oldInfo, Member member) {
		if (oldInfo != null && member == null) {
			return true;
		} else if(oldInfo != null && !oldInfo.memberId.equals(member.memberId)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When there is no context it records an exception and returns an empty Member rather than
	 * null, so callers see null fields instead of a null object.
	 */
	public static Member getMember() { // without context
		Context context = Application.getAppContext();
		if (context != null)
			return getMember(context);
		else {
			Logger.recordException(new NullPointerException());
			return new Member();
		}
	}
}

/*
 * Holds one member's account, profile, contact and communication-preference data, which Gson maps
 * to and from JSON. It uses the @SerializedName keys, or the field names where no annotation is
 * given. The static getMember, setMember and removeMember all use the same preferences file and
 * key, so getMember parses the JSON that setMember wrote until removeMember deletes it. Besides
 * plain accessors, the class derives a display alias, tests for temporary status and builds a
 * URL-encoded username and password fragment for HTTP requests.
 */
package com.dralavik.belnono.core.objects;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dralavik.android.preferences.PreferencesHelper;
import com.dralavik.belnono.core.responses.CreditCardResponse;
import com.dralavik.belnono.ui.fragment.MemberProfileFragment;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Implements Serializable so a whole Member can be passed as a Java-serialized value. Every field
 * type it holds, such as CreditCardResponse and ListingContactPhone, must then be serializable too
 * for that to succeed.
 */
public class Member implements Serializable {

    /**
     * Key under which the member JSON is stored in the preferences file. Renaming it makes
     * getMember miss members saved under the old key.
     */
    public static final String SHARED_PREF_NAME = "Member";
    /**
     * Explicit serialization id checked when a Java-serialized Member is read back. Changing it
     * makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    // Session Data
    private String sessionId;
    // Registration (member's personal info) Data
    private String company;
    @SerializedName("username")
    private String userName;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * Fields without an annotation, such as sessionId, company, email, password, gender and
     * status, use their Java names as JSON keys. Renaming one also changes its key in stored JSON,
     * and the next getMember drops that value.
     */
    private String email;
    private String password;
    /**
     * Holds a constant of the enum nested in MemberProfileFragment. Gson writes it by constant
     * name, so renaming a constant leaves previously stored values unreadable as that constant.
     */
    private MemberProfileFragment.Gender gender;
    @SerializedName("zip_code")
    private String zipCode;

    //Credit card info
    @SerializedName("credit_card_response")
    private CreditCardResponse creditCardResponse;

    //Contact Info
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("city_name")
    private String cityName;
    /**
     * Stays null when the JSON has no phones entry, so check for null before iterating.
     */
    @SerializedName("phones")
    private ListingContactPhone[] phones;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("street_info")
    private String streetInfo;
    @SerializedName("website_url")
    private String websiteUrl;
    @SerializedName("pending_email")
    private String pendingEmail;
    /**
     * Has a getter but no setter in this class, so only deserialization fills it.
     */
    @SerializedName("communication_language")
    private String communicationLanguage;

    // Terms and Conditions Data
    @SerializedName("terms_condition_accepted")
    private String termsConditionsVersion;

    //Communication Pref
    @SerializedName("email_communication_accepted")
    private boolean emailCommunicationAccepted;

    /**
     * Kept as a flag separate from emailCommunicationAccepted, so a member can be stored with both
     * false: neither accepted nor explicitly rejected.
     */
    @SerializedName("email_communication_explicitly_rejected")
    private boolean emailCommunicationExplicitlyRejected;

    @SerializedName("email_stats_accepted")
    private boolean emailStatsAccepted;

    @SerializedName("conversation_message_push_notification_enabled")
    private boolean conversationMessagePushNotificationEnabled;

    // Free User Data
    @SerializedName("pkg_free")
    private Boolean pkgFree;

    // Validation Data
    private String status;
    /**
     * Boxed and defaulted to false. Because the class has a no-arg constructor, Gson keeps this
     * default when the JSON lacks the key. Calling setIsAuthenticated(null) makes
     * getIsAuthenticated return null.
     */
    private Boolean isAuthenticated = false;

    /*Sometimes the last known alias is not in the format first + last name, we need to keep it*/
    private String lastKnownAlias;

    /**
     * isTemporaryUser compares each constant's name with the status string.
     */
    public enum statusValues {TEMPORARY}

    public Member() {
    }


    /**
     * Builds a member holding only credentials, as toHttpConnectorString needs. Every other field
     * stays null or false.
     */
    public Member(String username, String password) {
        this.userName = username;
        this.password = password;
    }

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the company
     */
    public String getCompany() {
        return company;
    }

    /**
     * @param company the company to set
     */
    public void setCompany(String company) {
        this.company = company;
    }

    public String getZipCode() {
        return zipCode;
    }

    public ListingContactPhone[] getPhones() {
        return phones;
    }

    public void setPhones(ListingContactPhone[] phones) {
        this.phones = phones;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Boxed, so a missing pkg_free value stays null rather than false. Unboxing the result
     * directly then throws NullPointerException.
     */
    public Boolean getPkgFree() {
        return pkgFree;
    }

    public void setPkgFree(Boolean pkgFree) {
        this.pkgFree = pkgFree;
    }

    /**
     * @return the isAuthenticated
     */
    public Boolean getIsAuthenticated() {
        return isAuthenticated;
    }

    /**
     * @param isAuthenticated the isAuthenticated to set
     */
    public void setIsAuthenticated(Boolean isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    /**
     * @return the username
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param username the username to set
     */
    public void setUserName(String username) {
        this.userName = username;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName the firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName the lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getTermsConditionsVersion() {
        return termsConditionsVersion;
    }

    public void setTermsConditionsVersion(String termsConditionsVersion) {
        this.termsConditionsVersion = termsConditionsVersion;
    }

    public boolean isEmailCommunicationAccepted() {
        return emailCommunicationAccepted;
    }

    public void setEmailCommunicationAccepted(boolean emailCommunicationAccepted) {
        this.emailCommunicationAccepted = emailCommunicationAccepted;
    }

    public boolean isEmailCommunicationExplicitlyRejected() {
        return emailCommunicationExplicitlyRejected;
    }

    public void setEmailCommunicationExplicitlyRejected(boolean emailCommunicationExplicitlyRejected) {
        this.emailCommunicationExplicitlyRejected = emailCommunicationExplicitlyRejected;
    }

    public boolean isEmailStatsAccepted() {
        return emailStatsAccepted;
    }

    public void setEmailStatsAccepted(boolean emailStatsAccepted) {
        this.emailStatsAccepted = emailStatsAccepted;
    }

    public boolean isConversationMessagePushNotificationEnabled() {
        return conversationMessagePushNotificationEnabled;
    }

    public void setConversationMessagePushNotificationEnabled(boolean conversationMessagePushNotificationEnabled) {
        this.conversationMessagePushNotificationEnabled = conversationMessagePushNotificationEnabled;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public MemberProfileFragment.Gender getGender() {
        return gender;
    }

    public void setGender(MemberProfileFragment.Gender gender) {
        this.gender = gender;
    }

    public String getStreetInfo() {
        return streetInfo;
    }

    public void setStreetInfo(String streetInfo) {
        this.streetInfo = streetInfo;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getPendingEmail() {
        return pendingEmail;
    }

    public void setPendingEmail(String pendingEmail) {
        this.pendingEmail = pendingEmail;
    }

    public String getLastKnownAlias() {
        return lastKnownAlias;
    }

    public void setLastKnownAlias(String lastKnownAlias) {
        this.lastKnownAlias = lastKnownAlias;
    }

    public CreditCardResponse getCreditCardResponse() {
        return creditCardResponse;
    }

    /**
     * Prefers a non-empty lastKnownAlias. Otherwise it joins first and last name with one space,
     * but only when both are non-empty. For example, with no alias, firstName "First" and lastName
     * "Last" give "First Last", while firstName "First" with a null lastName gives the empty
     * string, never null.
     */
    public String getAlias() {
        if (!TextUtils.isEmpty(lastKnownAlias)) {
            return lastKnownAlias;
        } else if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            return firstName + " " + lastName;
        } else {
            return "";
        }
    }

    /**
     * Compares status case-insensitively with "TEMPORARY", so "temporary" also matches. A null
     * status gives false instead of throwing.
     */
    public boolean isTemporaryUser() {
        return statusValues.TEMPORARY.name().equalsIgnoreCase(getStatus());
    }

    /**
     * Returns "&username=…&password=…" with both values URL-encoded as UTF-8, meant to be appended
     * after other parameters, hence the leading ampersand. Both values must be non-null:
     * URLEncoder.encode throws NullPointerException on null, and only UnsupportedEncodingException
     * is caught.
     */
    public String toHttpConnectorString() {
        StringBuilder bob = new StringBuilder();

        try {
            bob.append("&username=");
            bob.append(URLEncoder.encode(getUserName(), "UTF-8"));
            bob.append("&password=");
            bob.append(URLEncoder.encode(getPassword(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. If it
            // did, the result would end after whatever was appended before the failure.
            e.printStackTrace();
        }
        return bob.toString();
    }

    /**
     * Parses the JSON stored by setMember into a new Member, or returns null when no entry exists.
     * Keys the class does not know are ignored, and keys absent from the JSON leave those fields
     * at their defaults.
     */
    public static Member getMember(Context context) {
        if (PreferencesHelper.contains(context, "BelnoNoSharedPreferences", SHARED_PREF_NAME)) {
            Gson gson = new Gson();
            return gson.fromJson(PreferencesHelper.getString(context, "BelnoNoSharedPreferences", SHARED_PREF_NAME, ""), Member.class);
        }
        return null;
    }

    /**
     * Overwrites the stored entry with Gson's JSON of this member's non-transient fields. Changes
     * made to a Member obtained from getMember are not saved until this is called again with it.
     */
    public static void setMember(Context context, Member member) {
        Gson gson = new Gson();
        PreferencesHelper.putString(context, "BelnoNoSharedPreferences", SHARED_PREF_NAME, gson.toJson(member));
    }

    /**
     * Removes the entry written by setMember, using the same file name and key.
     */
    public static boolean removeMember(Context context) {
        return PreferencesHelper.remove(context, "BelnoNoSharedPreferences", SHARED_PREF_NAME) != null;
    }

    public String getCommunicationLanguage() {
        return communicationLanguage;
    }
}

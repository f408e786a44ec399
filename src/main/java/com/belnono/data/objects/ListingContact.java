/*
 * Holds a listing's contact details as Gson reads them from JSON: names, email, phones, company,
 * website fields, ids and the conversation mode. getDisplayName picks one string to show from the
 * name and company fields, in a fixed order of preference.
 */
package com.belnono.data.objects;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ListingContact implements Serializable {

    /**
     * Read from advertiser_conversation_mode; a JSON string matching neither constant leaves the
     * field null.
     */
    public enum AdvertiserConversationMode {
        INTERNAL, EXTERNAL
    }

    public static final String CONTACT = "contact";

    /**
     * Gson reads either first_name or firstname into this field and writes first_name; last_name
     * and lastname below work the same way.
     */
    @SerializedName(alternate = "firstname", value = "first_name")
    private String firstName;
    @SerializedName(alternate = "lastname", value = "last_name")
    private String lastName;
    private String email;
    private ListingContactPhone[] phones;
    private String company;
    @SerializedName("advertiser_conversation_mode")
    private AdvertiserConversationMode advertiserConversationMode;
    /**
     * Reads zero when the JSON has no advertiser_id, as contactId does for contact_id.
     */
    @SerializedName("advertiser_id")
    private long advertiserId;
    @SerializedName("contact_id")
    private long contactId;
    @SerializedName("membership_since") private String membershipSince;
    private String website;
    private String websiteEvent;

    public AdvertiserConversationMode getAdvertiserConversationMode() {
        return advertiserConversationMode;
    }

    public long getAdvertiserId() {
        return advertiserId;
    }

    public String getCompany() {
        return company;
    }

    public long getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        // Tries both names joined by one space, then first name alone, then last name, then
        // company, skipping any null or empty field; first name "A" with last name "B" gives "A
        // B", and a company alone gives the company.
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            return firstName + " " + lastName;
        }
        if (!TextUtils.isEmpty(firstName)) {
            return firstName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            return lastName;
        }
        if (!TextUtils.isEmpty(company)) {
            return company;
        }
        // Callers get null, not an empty string, when all four fields are empty.
        return null;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMembershipSince() {
        return membershipSince;
    }

    public ListingContactPhone[] getPhones() {
        return phones;
    }

    public String getWebsite() {
        return website;
    }

    public String getWebsiteEvent() {
        return websiteEvent;
    }

    public void setAdvertiserId(long advertiserId) {
        this.advertiserId = advertiserId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMembershipSince(String membershipSince) {
        this.membershipSince = membershipSince;
    }

    public void setPhones(ListingContactPhone[] phones) {
        this.phones = phones;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setWebsiteEvent(String websiteEvent) {
        this.websiteEvent = websiteEvent;
    }
}

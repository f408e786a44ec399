/*
 * Holds a listing's performance counters read from JSON: contacts, phone and email contacts,
 * external link clicks, conversations, detail views, search appearances and text messages.
 * Equality compares all eight counters.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ListingStatistics implements Serializable {
    @Override
    public boolean equals(Object object) {
        if (object instanceof ListingStatistics) {
            ListingStatistics stats = (ListingStatistics) object;
            // Each int is boxed for Objects.equals, so this is plain value equality across the
            // eight counters; any single difference gives false.
            return Objects.equals(contactCount, stats.contactCount) &&
                    Objects.equals(contactedByEmailCount, stats.contactedByEmailCount) &&
                    Objects.equals(contactPhoneDisplayedCount, stats.contactPhoneDisplayedCount) &&
                    Objects.equals(externalUrlClickedCount, stats.externalUrlClickedCount) &&
                    Objects.equals(initiatedConversationCount, stats.initiatedConversationCount) &&
                    Objects.equals(listingDetailDisplayCount, stats.listingDetailDisplayCount) &&
                    Objects.equals(searchResultDisplayCount, stats.searchResultDisplayCount) &&
                    Objects.equals(textCommunicationCount, stats.textCommunicationCount);
        }
        // Only reached for a non-ListingStatistics argument or null, where Object identity gives
        // false.
        return super.equals(object);
    }

    /**
     * Total contact count as sent in the data; it is stored as given and not computed from the
     * separate per-channel counters.
     */
    @SerializedName(value = "contact_count")
    private int contactCount;

    /**
     * Number of times the contact phone was shown, read from "contact_phone_displayed_count".
     */
    @SerializedName(value = "contact_phone_displayed_count")
    private int contactPhoneDisplayedCount;

    /**
     * Number of email contacts
     */
    @SerializedName(value = "contacted_by_email_count")
    private int contactedByEmailCount;

    /**
     * Number of clicks on the external Url
     */
    @SerializedName(value = "external_url_clicked_count")
    private int externalUrlClickedCount;

    /**
     * Number of conversation contacts
     */
    @SerializedName(value = "initiated_conversation_count")
    private int initiatedConversationCount;

    /**
     * Number of listing detail displaying
     */
    @SerializedName(value = "listing_detail_display_count")
    private int listingDetailDisplayCount;

    /**
     * Number of displays in search result
     */
    @SerializedName(value = "search_result_display_count")
    private int searchResultDisplayCount;

    /**
     * Number of text communications, read from "text_communication_count"; defaults to 0 when the
     * key is absent.
     */
    @SerializedName(value = "text_communication_count")
    private int textCommunicationCount;

    public int getContactCount() {
        return contactCount;
    }

    public int getContactPhoneDisplayedCount() {
        return contactPhoneDisplayedCount;
    }

    public int getContactedByEmailCount() {
        return contactedByEmailCount;
    }

    public int getExternalUrlClickedCount() {
        return externalUrlClickedCount;
    }

    public int getInitiatedConversationCount() {
        return initiatedConversationCount;
    }

    public int getListingDetailDisplayCount() {
        return listingDetailDisplayCount;
    }

    public int getSearchResultDisplayCount() {
        return searchResultDisplayCount;
    }

    public int getTextCommunicationCount() {
        return textCommunicationCount;
    }
}

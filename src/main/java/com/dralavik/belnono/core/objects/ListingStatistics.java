/*
 * Holds eight per-listing int counters: phone reveals, email contacts, external link clicks,
 * detail displays, search result displays, started conversations, text messages and an overall
 * contact count. The only constructor takes all eight at once, so an instance can't be created
 * empty. Each setter overwrites its counter rather than adding to it. ListingSummary holds one of
 * these as its statistics.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.io.Serializable;

public class ListingStatistics implements Serializable{
	
	@c(a = "contact_phone_displayed_count")
  private int contactPhoneDisplayedCount;
	
	@c(a = "contacted_by_email_count")
  private int contactedByEmailCount;
	
	@c(a = "external_url_clicked_count")
  private int externalUrlClickedCount;

	@c(a = "listing_detail_display_count")
	private int listingDetailDisplayCount;
	
	@c(a = "search_result_display_count")
  private int searchResultDisplayCount;
	
	@c(a = "initiated_conversation_count")
  private int initiatedConversationCount;
	
	@c(a = "text_communication_count")
  private int textCommunicationCount;
	
	/**
	 * Stored as received; nothing here ties it to the other counters, so it can differ from their
	 * sum.
	 */
	@c(a = "contact_count")
  private int contactCount;
	
	/**
	 * All eight parameters are int and follow the field order, so swapping two arguments still
	 * compiles and silently puts each count in the wrong field. No value is checked, so negatives
	 * are kept as given.
	 */
	public ListingStatistics(int contactPhoneDisplayedCount, int contactedByEmailCount,
			int externalUrlClickedCount, int listingDetailDisplayCount,
			int searchResultDisplayCount, int initiatedConversationCount,
			int textCommunicationCount, int contactCount) {
		// Same as the implicit call to the Object constructor, with no other effect.
		super();
		this.contactPhoneDisplayedCount = contactPhoneDisplayedCount;
		this.contactedByEmailCount = contactedByEmailCount;
		this.externalUrlClickedCount = externalUrlClickedCount;
		this.listingDetailDisplayCount = listingDetailDisplayCount;
		this.searchResultDisplayCount = searchResultDisplayCount;
		this.initiatedConversationCount = initiatedConversationCount;
		this.textCommunicationCount = textCommunicationCount;
		this.contactCount = contactCount;
	}

	public int getContactPhoneDisplayedCount() {
		return contactPhoneDisplayedCount;
	}

	public void setContactPhoneDisplayedCount(int contactPhoneDisplayedCount) {
		this.contactPhoneDisplayedCount = contactPhoneDisplayedCount;
	}

	public int getContactedByEmailCount() {
		return contactedByEmailCount;
	}

	public void setContactedByEmailCount(int contactedByEmailCount) {
		this.contactedByEmailCount = contactedByEmailCount;
	}

	public int getExternalUrlClickedCount() {
		return externalUrlClickedCount;
	}

	public void setExternalUrlClickedCount(int externalUrlClickedCount) {
		this.externalUrlClickedCount = externalUrlClickedCount;
	}

	public int getListingDetailDisplayCount() {
		return listingDetailDisplayCount;
	}

	public void setListingDetailDisplayCount(int listingDetailDisplayCount) {
		this.listingDetailDisplayCount = listingDetailDisplayCount;
	}

	public int getSearchResultDisplayCount() {
		return searchResultDisplayCount;
	}

	public void setSearchResultDisplayCount(int searchResultDisplayCount) {
		this.searchResultDisplayCount = searchResultDisplayCount;
	}

	public int getInitiatedConversationCount() {
		return initiatedConversationCount;
	}

	public void setInitiatedConversationCount(int initiatedConversationCount) {
		this.initiatedConversationCount = initiatedConversationCount;
	}

	public int getTextCommunicationCount() {
		return textCommunicationCount;
	}

	public void setTextCommunicationCount(int textCommunicationCount) {
		this.textCommunicationCount = textCommunicationCount;
	}

	public int getContactCount() {
		return contactCount;
	}

	public void setContactCount(int contactCount) {
		this.contactCount = contactCount;
	}
	
	
}

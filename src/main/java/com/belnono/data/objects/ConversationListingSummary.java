/*
 * Serializable summary of the listing a conversation refers to: ids, title, price values, area,
 * main image, online and sold flags, and a tracking context under tracking_context. getStatus
 * derives a listing status from the online and sold flags alone, and the id and area id are the
 * only fields with setters.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ConversationListingSummary implements Serializable
{
	private String advertiserExternalId;
	private String conversationBasedSubTitle;
	private String displayablePriceLabel;

	private String formattedPrice;

	/**
	 * online and sold are the only inputs to getStatus.
	 */
	private boolean online;
	private long    geographicAreaId;
	private String  geographicAreaLabel;
	private long    id;
	private long    mainImageId;
	private String  mainImagePublicationUrl;
	private String  priceNote;
	private double  unformattedPrice;

	private long    publicId;
	private String  publishedSinceLabel;
	private String  title;
	private boolean intangible;
	private boolean sold;

	@SerializedName("tracking_context")
	private final MobileApiTrackingContext trackingContext = new MobileApiTrackingContext();

	public String getAdvertiserExternalId()
	{
		return this.advertiserExternalId;
	}

	public String getConversationBasedSubTitle()
	{
		return this.conversationBasedSubTitle;
	}

	public long getGeographicAreaId()
	{
		return this.geographicAreaId;
	}

	public long getId()
	{
		return this.id;
	}

	public String getMainImagePublicationUrl()
	{
		return this.mainImagePublicationUrl;
	}

	public String getPriceNote()
	{
		return this.priceNote;
	}

	public long getPublicId()
	{
		return this.publicId;
	}

	public ListingSummary.Status getStatus()
	{
		// Sold counts only while online: online and sold gives PUBLISHED_AS_SOLD, online and
		// unsold gives PUBLISHED_AS_UNSOLD, and any offline listing gives UNKNOWN whatever its
		// sold flag.
		if (this.isOnline() && this.isSold()) {
			return ListingSummary.Status.PUBLISHED_AS_SOLD;
		} else if (this.isOnline() && !this.isSold()) {
			return ListingSummary.Status.PUBLISHED_AS_UNSOLD;
		} else {
			// Also reached when online is false and sold is true.
			return ListingSummary.Status.UNKNOWN;
		}
	}

	public String getTitle()
	{
		return this.title;
	}

	public MobileApiTrackingContext getTrackingContext()
	{
		return this.trackingContext;
	}

	public double getUnformattedPrice()
	{
		return this.unformattedPrice;
	}

	public boolean isIntangible()
	{
		return this.intangible;
	}

	public boolean isOnline()
	{
		return this.online;
	}

	public boolean isSold()
	{
		return this.sold;
	}

	public void setGeographicAreaId(long geographicAreaId)
	{
		this.geographicAreaId = geographicAreaId;
	}

	public void setId(long id)
	{
		this.id = id;
	}
}

/*
 * Holds one listing together with the actions that can be applied to it, its status, its upsells
 * and a ListingStatistics of counters. Equality and hashing depend on the id alone. Two summaries
 * with the same id therefore count as one element in a hash set, or as one map key, even when
 * their other fields differ. The nested Status enum is shared with ListingSearchResult, and the
 * isSold methods of both classes test it the same way.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

public class ListingSummary implements Serializable
{
	@c(a="ad_id")
	private long id;
	
	@c(a="ad_price")
	private double price;

	@c(a="ad_release_date")
	private String releaseDate;
	
	@c(a="ad_title")
	private String title;

	@c(a="available_actions")
	private ArrayList<AvailableAction> availableActions;

	/**
	 * A long here but an int in ListingSearchResult, so copying a category id into that class
	 * needs a narrowing cast that truncates values beyond the int range.
	 */
	@c(a="category_id")
	private long categoryId;
	
	/**
	 * A plain string here, whereas ListingSearchResult keeps a CityInfo object.
	 */
	private String city;
	
	private String description;
	
	@c(a="main_big_thumb")
	private String mainBigThumb;

	@c(a="main_picture")
	private String mainPicture;
	
	@c(a="main_thumb")
	private String mainThumb;

	@c(a="price_note")
	private String priceNote;
	
	private Status status;
	
	@c(a="status_default_label")
	private String statusDefaultLabel;
	
	/**
	 * Stored as an array, unlike the ArrayList in ListingSearchResult.
	 * ListingUpsell.containsUpsellWithTheParentTypeTag accepts only an ArrayList, so these upsells
	 * must be copied into one before that check.
	 */
	private ListingUpsell[] upsells;
	
	@c(a="url_pac")
	private String url;

	@c(a="zip_code")
	private String zipCode;

	@c(a="statistics")
	private ListingStatistics listingStatistics;

	@c(a="is_intangible")
	private boolean isIntangible;

	@c(a="classification_type")
	private ClassificationType classificationType;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public double getPrice()
	{
		return price;
	}

	public void setPrice(double price)
	{
		this.price = price;
	}

	public String getReleaseDate()
	{
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate)
	{
		this.releaseDate = releaseDate;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public ArrayList<AvailableAction> getAvailableActions()
	{
		return availableActions;
	}

	public void setAvailableActions(ArrayList<AvailableAction> availableActions)
	{
		this.availableActions = availableActions;
	}

	public long getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(long categoryId)
	{
		this.categoryId = categoryId;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getMainBigThumb()
	{
		return mainBigThumb;
	}

	public void setMainBigThumb(String mainBigThumb)
	{
		this.mainBigThumb = mainBigThumb;
	}

	public String getMainPicture()
	{
		return mainPicture;
	}

	public void setMainPicture(String mainPicture)
	{
		this.mainPicture = mainPicture;
	}

	public String getMainThumb()
	{
		return mainThumb;
	}

	public void setMainThumb(String mainThumb)
	{
		this.mainThumb = mainThumb;
	}

	public String getPriceNote()
	{
		return priceNote;
	}

	public void setPriceNote(String priceNote)
	{
		this.priceNote = priceNote;
	}

	public Status getStatus()
	{
		return status;
	}

	public void setStatus(Status status)
	{
		this.status = status;
	}

	public String getStatusDefaultLabel()
	{
		return statusDefaultLabel;
	}

	public void setStatusDefaultLabel(String statusDefaultLabel)
	{
		this.statusDefaultLabel = statusDefaultLabel;
	}

	public ListingUpsell[] getUpsells()
	{
		return upsells;
	}

	public void setUpsells(ListingUpsell[] upsells)
	{
		this.upsells = upsells;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getZipCode()
	{
		return zipCode;
	}

	public void setZipCode(String zipCode)
	{
		this.zipCode = zipCode;
	}

	public ListingStatistics getListingStatistics() {
		return listingStatistics;
	}

	public void setListingStatistics(ListingStatistics ids) {
		this.listingStatistics = ids;
	}

	public boolean isIntangible() {return isIntangible;}

	public void setIntangible(boolean intangible) {isIntangible = intangible;	}

	public boolean isSold()
	{
		return status == Status.PUBLISHED_AS_SOLD;
	}

	public ClassificationType getClassificationType() { return classificationType;}

	public void setClassificationType(ClassificationType classificationType) { this.classificationType = classificationType;}

	/**
	 * For another ListingSummary only the ids are compared, so two instances with id 42 and
	 * different titles are equal. For null or any other type it falls back to Object.equals, which
	 * holds only for the same instance and so returns false here.
	 */
	@Override
	public boolean equals(Object object)
	{
		return object instanceof ListingSummary ? getId() == ((ListingSummary) object).getId() : super.equals(object);
	}

	/**
	 * Folds the 64-bit id into an int by XOR-ing its upper and lower 32 bits, which matches equals
	 * because equal ids always give equal hashes. For example, id 5 hashes to 5, while id
	 * 4294967297 (upper and lower halves both 1) hashes to 0, so distinct ids can collide.
	 */
	@Override
	public int hashCode()
	{
		return (int) (id ^ (id >>> 32));
	}

	public static enum AvailableAction
	{
		PUBLISH, MODIFY, DELETE, RENEW, PROMOTE, MARK_AS_SOLD, MARK_AS_UNSOLD, MARK_AS_INVISIBLE,
		MARK_AS_VISIBLE, REACTIVATE, DEACTIVATE, ADD_OPEN_HOUSE, ADD_SALE_SIGN, VIEW;
	}

	/**
	 * Java serialization writes enum constants by name, so renaming a constant breaks reading
	 * earlier serialized objects, while reordering or appending does not.
	 */
	public static enum Status
	{
		 NEVER_PUBLISHED, NEEDS_MODERATION, WAITING_PUBLICATION_START, PUBLISHED_AS_UNSOLD, PUBLISHED_AS_SOLD, DEACTIVATED_BY_ADVERTISER, BLOCKED_BY_ADVERTISER, BLACKLISTED, REJECTED, EXPIRED, REMOVED, DELETED, ARCHIVED, PENDING_LISTING_ACTIVATION, PENDING_ISSUE_RESOLUTION, PENDING_PAYMENT, PENDING_PURCHASE, DRAFT_PENDING_PURCHASE;
	}

	/**
	 * With a single constant, classificationType is either FIREARM or null.
	 */
	public enum ClassificationType {
		FIREARM;
	}
}

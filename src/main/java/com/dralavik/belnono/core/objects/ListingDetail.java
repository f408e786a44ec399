/*
 * Holds the full set of fields describing one listing, mostly flat values plus nested lists and
 * objects, exposed only through getters and setters with no checks or derived values. Many fields
 * carry a @c annotation whose string is a snake_case name that differs from the Java field name;
 * the rest carry none. The two constructors fill the object differently: the no-arg one leaves
 * most fields at Java defaults but starts three lists empty, while the long one copies its
 * arguments but skips twelve fields, which keep their defaults until their setters run.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance needs every non-null field value, including list elements and
 * nested objects, to be serializable itself; no serialVersionUID is declared, so the runtime
 * computes one from the class shape.
 */
public class ListingDetail implements Serializable {

	private ArrayList<ListingSummary.AvailableAction> actions;

	@c(a = "ad_duration")
	private int duration;

	@c(a = "ad_id")
	private long id;

	@c(a = "address_number")
	private String addressNumber;

	@c(a = "address_street")
	private String addressStreet;

	@c(a = "advertiser_id")
	private long advertiserId;

	@c(a = "advertiser_listings_grouping")
	private AdvertiserListingGrouping advertiserListingGrouping;

	@c(a = "advertiser_type")
	private AdAdvertiserType advertiserType;
	
	/**
	 * Holds one of the two constants of the nested enum, or null; the long constructor does not
	 * set it, so it stays null until setAdvertiserGroupCode runs.
	 */
	@c(a = "advertiser_group_code")
	private AdvertiserGroupCode advertiserGroupCode;

	/**
	 * Not set by the long constructor, so it reads false unless its setter is called.
	 */
	@c(a = "confidential_advertiser")
	private boolean confidentialAdvertiser;

	@c(a = "category_id")
	private long categoryId;

	@c(a = "category_name")
	private String categoryName;

	private ArrayList<Characteristic> characteristics;

	private String city;

	private AdState condition;

	private ListingContact contact;
	private String country;
	private String description;

	/**
	 * Each of the three button URL fields pairs with a boolean show flag just below it; the long
	 * constructor sets none of the six, so an object built that way has null URLs and all three
	 * flags false until the setters run.
	 */
	@c(a = "desjardins_button_url")
	private String desjardinsButtonUrl;
	
	@c(a = "show_desjardins_button")
	private boolean showDesjardinsButton;

	@c(a = "finance_button_url")
	private String financeButtonUrl;

	@c(a = "show_finance_button")
	private boolean showFinanceButton;

	@c(a = "buynow_button_url")
	private String buyNowButtonUrl;

	@c(a = "show_buynow_button")
	private boolean showBuyNowButton;

    /**
     * Left null by both constructors; only setCarfax fills it.
     */
    private CarFaxInfo carfax;

	@c(a = "email_specified")
	private boolean emailSpecified;

	@c(a = "group_id")
	private long groupId;

	@c(a = "group_name")
	private String groupName;

	/**
	 * price cannot be null, being a primitive double that reads 0.0 when never set; this boolean
	 * is stored alongside it as a separate value.
	 */
	@c(a = "is_price_not_set")
	private boolean isPriceNotSet;

	/**
	 * Not a constructor parameter, so it stays false unless setIntangible is called.
	 */
	@c(a = "is_intangible")
	private boolean isIntangible;

	/**
	 * Both coordinates are primitives, so a position that was never set reads as 0.0, 0.0.
	 */
	private double latitude;

	private double longitude;

	@c(a = "member_id")
	private long memberId;

	@c(a = "package_id")
	private long packageId;

	@c(a = "package_name")
	private String packageName;

	private ArrayList<ListingPicture> pictures;

	private double price;

	@c(a = "price_note")
	private String priceNote;

	/**
	 * Boxed Long rather than long, so these two ids can be null; both stay null after either
	 * constructor and only their setters assign them.
	 */
	@c(a = "absolute_price_note_id")
	private Long absolutePriceNoteId;

	@c(a = "complementary_price_note_id")
	private Long complementaryPriceNoteId;

	@c(a = "province_state")
	private String provinceState;

	/**
	 * Kept as a raw String; nothing here parses it or checks its format.
	 */
	@c(a = "release_date")
	private String releaseDate;

	/**
	 * Uses a type declared inside ListingSummary, as do the elements of actions.
	 */
	private ListingSummary.Status status;

	@c(a = "status_default_label")
	private String statusDefaultLabel;

	private String title;

	private AdAction type;

	/**
	 * Unlike actions, pictures and characteristics, the default constructor leaves this list null,
	 * so getUpsells on such an object returns null rather than an empty list.
	 */
	private ArrayList<ListingUpsell> upsells;

	@c(a = "url_pac")
	private String urlPac;

	private ListingVideo video;

	private int year;

	@c(a = "zip_code")
	private String zipCode;

	/**
	 * Starts actions, pictures and characteristics as new empty lists so callers can iterate or
	 * add to them at once; every other reference field, upsells included, is null, numbers are 0
	 * and flags false.
	 */
	public ListingDetail() {
		this.actions = new ArrayList<ListingSummary.AvailableAction>();
		this.pictures = new ArrayList<ListingPicture>();
		this.characteristics = new ArrayList<Characteristic>();
	}

	/**
	 * Copies its 39 arguments straight into fields with no null checks and no list copies, so the
	 * caller's lists are shared with this object and null arguments stay null; the twelve fields
	 * with no matching parameter keep their defaults.
	 */
	public ListingDetail(
			ArrayList<ListingSummary.AvailableAction> actions,
			int duration,
			long id,
			String addressNumber,
			String addressStreet,
			long advertiserId,
			AdvertiserListingGrouping advertiserListingGrouping,
			AdAdvertiserType advertiserType,
			long categoryId,
			String categoryName,
			ArrayList<Characteristic> characteristics,
			String city,
			AdState condition,
			ListingContact contact,
			String country,
			String description,
			boolean emailSpecified,
			long groupId,
			String groupName,
			boolean isPriceNotSet,
			double latitude,
			double longitude,
			long memberId,
			long packageId,
			String packageName,
			ArrayList<ListingPicture> pictures,
			double price,
			String priceNote,
			String provinceState,
			String releaseDate,
			ListingSummary.Status status,
			String statusDefaultLabel,
			String title,
			AdAction type,
			ArrayList<ListingUpsell> upsells,
			String urlPac,
			ListingVideo video,
			int year,
			String zipCode) {
		this.actions = actions;
		this.duration = duration;
		this.id = id;
		this.addressNumber = addressNumber;
		this.addressStreet = addressStreet;
		this.advertiserId = advertiserId;
		this.advertiserListingGrouping = advertiserListingGrouping;
		this.advertiserType = advertiserType;
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.characteristics = characteristics;
		this.city = city;
		this.condition = condition;
		this.contact = contact;
		this.country = country;
		this.description = description;
		this.emailSpecified = emailSpecified;
		this.groupId = groupId;
		this.groupName = groupName;
		this.isPriceNotSet = isPriceNotSet;
		this.latitude = latitude;
		this.longitude = longitude;
		this.memberId = memberId;
		this.packageId = packageId;
		this.packageName = packageName;
		this.pictures = pictures;
		this.price = price;
		this.priceNote = priceNote;
		this.provinceState = provinceState;
		this.releaseDate = releaseDate;
		this.status = status;
		this.statusDefaultLabel = statusDefaultLabel;
		this.title = title;
		this.type = type;
		this.upsells = upsells;
		this.urlPac = urlPac;
		this.video = video;
		this.year = year;
		this.zipCode = zipCode;
	}

	/**
	 * Like every list getter here, returns the stored list itself, so a caller that adds or
	 * removes elements changes this object; the list setters likewise store the given reference.
	 */
	public ArrayList<ListingSummary.AvailableAction> getActions() {
		return actions;
	}

	public void setActions(ArrayList<ListingSummary.AvailableAction> actions) {
		this.actions = actions;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddressNumber() {
		return addressNumber;
	}

	public void setAddressNumber(String addressNumber) {
		this.addressNumber = addressNumber;
	}

	public String getAddressStreet() {
		return addressStreet;
	}

	public void setAddressStreet(String addressStreet) {
		this.addressStreet = addressStreet;
	}

	public long getAdvertiserId() {
		return advertiserId;
	}

	public void setAdvertiserId(long advertiserId) {
		this.advertiserId = advertiserId;
	}

	public AdvertiserListingGrouping getAdvertiserListingGrouping() {
		return advertiserListingGrouping;
	}

	public void setAdvertiserListingGrouping(AdvertiserListingGrouping advertiserListingGrouping) {
		this.advertiserListingGrouping = advertiserListingGrouping;
	}

	public AdAdvertiserType getAdvertiserType() {
		return advertiserType;
	}

	public void setAdvertiserType(AdAdvertiserType advertiserType) {
		this.advertiserType = advertiserType;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public ArrayList<Characteristic> getCharacteristics() {
		return characteristics;
	}

	public void setCharacteristics(ArrayList<Characteristic> characteristics) {
		this.characteristics = characteristics;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public AdState getCondition() {
		return condition;
	}

	public void setCondition(AdState condition) {
		this.condition = condition;
	}

	public ListingContact getContact() {
		return contact;
	}

	public void setContact(ListingContact contact) {
		this.contact = contact;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDesjardinsButtonUrl() {
		return desjardinsButtonUrl;
	}

	public void setDesjardinsButtonUrl(String desjardinsButtonUrl) {
		this.desjardinsButtonUrl = desjardinsButtonUrl;
	}

	/**
	 * Read accessor for showDesjardinsButton; it uses a can prefix where the other two show flags
	 * use isShow, so a search for isShow will not find it.
	 */
	public boolean canShowDesjardinsButton() {
		return showDesjardinsButton;
	}

	public void setShowDesjardinsButton(boolean showDesjardinsButton) {
		this.showDesjardinsButton = showDesjardinsButton;
	}

	public boolean isEmailSpecified() {
		return emailSpecified;
	}

	public void setEmailSpecified(boolean emailSpecified) {
		this.emailSpecified = emailSpecified;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * The getter keeps the field name isPriceNotSet while the setter drops the is prefix;
	 * isIntangible and setIntangible follow the same pattern.
	 */
	public boolean isPriceNotSet() {
		return isPriceNotSet;
	}

	public void setPriceNotSet(boolean isPriceNotSet) {
		this.isPriceNotSet = isPriceNotSet;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public long getPackageId() {
		return packageId;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public ArrayList<ListingPicture> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<ListingPicture> pictures) {
		this.pictures = pictures;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPriceNote() {
		return priceNote;
	}

	public void setPriceNote(String priceNote) {
		this.priceNote = priceNote;
	}

	/**
	 * Returns a boxed Long that may be null; unboxing a null into a long throws
	 * NullPointerException.
	 */
	public Long getAbsolutePriceNoteId() {
		return absolutePriceNoteId;
	}

	public void setAbsolutePriceNoteId(Long absolutePriceNoteId) {
		this.absolutePriceNoteId = absolutePriceNoteId;
	}

	public Long getComplementaryPriceNoteId() {
		return complementaryPriceNoteId;
	}

	public void setComplementaryPriceNoteId(Long complementaryPriceNoteId) {
		this.complementaryPriceNoteId = complementaryPriceNoteId;
	}

	public String getProvinceState() {
		return provinceState;
	}

	public void setProvinceState(String provinceState) {
		this.provinceState = provinceState;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public ListingSummary.Status getStatus() {
		return status;
	}

	public void setStatus(ListingSummary.Status status) {
		this.status = status;
	}

	public String getStatusDefaultLabel() {
		return statusDefaultLabel;
	}

	public void setStatusDefaultLabel(String statusDefaultLabel) {
		this.statusDefaultLabel = statusDefaultLabel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public AdAction getType() {
		return type;
	}

	public void setType(AdAction type) {
		this.type = type;
	}

	public ArrayList<ListingUpsell> getUpsells() {
		return upsells;
	}

	public void setUpsells(ArrayList<ListingUpsell> upsells) {
		this.upsells = upsells;
	}

	public String getUrlPac() {
		return urlPac;
	}

	public void setUrlPac(String urlPac) {
		this.urlPac = urlPac;
	}

	public ListingVideo getVideo() {
		return video;
	}

	public void setVideo(ListingVideo video) {
		this.video = video;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getFinanceButtonUrl() {
		return financeButtonUrl;
	}

	public void setFinanceButtonUrl(String financeButtonUrl) {
		this.financeButtonUrl = financeButtonUrl;
	}

	public boolean isShowFinanceButton() {
		return showFinanceButton;
	}

	public void setShowFinanceButton(boolean showFinanceButton) {
		this.showFinanceButton = showFinanceButton;
	}

	public String getBuyNowButtonUrl() {
		return buyNowButtonUrl;
	}

	public void setBuyNowButtonUrl(String buyNowButtonUrl) {
		this.buyNowButtonUrl = buyNowButtonUrl;
	}

	public boolean isShowBuyNowButton() {
		return showBuyNowButton;
	}

	public void setShowBuyNowButton(boolean showBuyNowButton) {
		this.showBuyNowButton = showBuyNowButton;
	}

	public boolean isIntangible() {
		return isIntangible;
	}

	public void setIntangible(boolean isIntangible) {
		this.isIntangible = isIntangible;
	}

	public AdvertiserGroupCode getAdvertiserGroupCode() {
		return advertiserGroupCode;
	}

	public void setAdvertiserGroupCode(AdvertiserGroupCode advertiserGroupCode) {
		this.advertiserGroupCode = advertiserGroupCode;
	}

	public boolean isConfidentialAdvertiser() {
		return confidentialAdvertiser;
	}

	public void setConfidentialAdvertiser(boolean confidentialAdvertiser) {
		this.confidentialAdvertiser = confidentialAdvertiser;
	}

	public CarFaxInfo getCarfax() {
		return carfax;
	}

	public void setCarfax(CarFaxInfo carfax) {
		this.carfax = carfax;
	}
	
	/**
	 * Two constants; a ListingDetail built by either constructor holds none of them until
	 * setAdvertiserGroupCode is called.
	 */
	public enum AdvertiserGroupCode {
		LPC_STANDARD,
		JOBBOOM;
	}
}

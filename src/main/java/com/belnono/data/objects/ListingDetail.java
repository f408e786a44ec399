/*
 * Holds the full read-side data of one listing: identity, advertiser, category, location, price,
 * media, status, statistics and tracking, mapped from JSON keys by Gson. Besides plain accessors
 * it derives values: a bracketed distance, a combined street address, the featured characteristics
 * ordered by position, and the first picture. Expiry is judged against DateProvider.now(), and the
 * performance-scale check builds on that result. forTransaction makes a near-empty instance that
 * carries only group, category and advertiser type taken from a creation request.
 */
package com.belnono.data.objects;

import com.belnono.data.requestobjects.ListingCreateRequest;

import dates.DateFormats;

import time.DateProvider;

import app.ui.TextChecks;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The class relies on the implicit no-argument constructor, so the initializers below supply
 * defaults (empty lists, Status.UNKNOWN, an empty label, a new tracking context) for any key the
 * JSON leaves out. Primitive fields such as id, memberId and year read 0 when absent.
 */
public class ListingDetail implements Serializable {
    public static final int KEEP_OLD_PRICE_NOTE_ID = -1;
    @SerializedName("address_number")
    private String addressNumber;
    @SerializedName("address_street")
    private String addressStreet;
    @SerializedName("advertiser_external_id")
    private String advertiserExternalId;
    @SerializedName("advertiser_group_code")
    private AdvertiserGroupCode advertiserGroupCode;
    /**
     * Primitive long, so an absent key leaves 0. There is no way to tell "no advertiser" from id
     * 0.
     */
    @SerializedName("advertiser_id")
    private long advertiserId;
    @SerializedName("advertiser_listings_grouping")
    private AdvertiserListingGrouping advertiserListingGrouping;
    @SerializedName("advertiser_type")
    private AdAdvertiserType advertiserType;
    /**
     * Has no setter here, so it comes only from deserialization, as do isFavorite, emailSpecified
     * and showBuyNowButton.
     */
    @SerializedName("banner_blocking_content")
    private boolean bannerBlockingContent;
    @SerializedName("buynow_button_url")
    private String buyNowButtonUrl;
    private CarFaxInfo carfax;
    @SerializedName("category_id")
    private long categoryId;
    @SerializedName("category_name")
    private String categoryName;
    private String city;
    private long cityId;
    @SerializedName("city_tracking_region_id")
    private String cityTrackingRegionId;
    @SerializedName("classification_type")
    private ListingSummary.ClassificationType classificationType;

    @SerializedName("absolute_price_note_id")
    private Long absolutePriceNoteId;

    @SerializedName("complementary_price_note_id")
    private Long complementaryPriceNoteId;

    private AdState condition;
    @SerializedName("confidential_advertiser")
    private boolean confidentialAdvertiser;
    private ListingContact contact;
    private String country;
    private String description;
    private String distance;
    @SerializedName("ad_duration")
    private int duration;
    @SerializedName("dynamic_image_url")
    private String dynamicImageUrl;
    @SerializedName("email_specified")
    private boolean emailSpecified;
    /**
     * Kept as text and parsed by DateFormats on each isExpired call rather than stored as a date.
     */
    @SerializedName("expiration_date")
    private String expirationDate;
    @SerializedName("group_id")
    private long groupId;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("ad_id")
    private long id;
    @SerializedName("is_favorite")
    private boolean isFavorite;
    @SerializedName("is_intangible")
    private boolean isIntangible;
    @SerializedName("is_listing_owner")
    private boolean isListingOwner;
    @SerializedName("is_price_not_set")
    private boolean isPriceNotSet;
    private Double latitude;
    @SerializedName("performance_scale")
    private ListingPerformanceScale listingPerformanceScale;
    @SerializedName("statistics")
    private ListingStatistics listingStatistics;
    private Double longitude;
    @SerializedName("member_id")
    private long memberId;
    @SerializedName("package_id")
    private long packageId;
    @SerializedName("package_name")
    private String packageName;
    private Double price;
    @SerializedName("price_note")
    private String priceNote;
    @SerializedName("province_state")
    private String provinceState;
    @SerializedName("release_date")
    private String releaseDate;
    @SerializedName("show_buynow_button")
    private boolean showBuyNowButton;
    @SerializedName("td_insurance_tab")
    private TDInsuranceTab tdInsuranceTab;
    private String title;
    private AdAction type;
    /**
     * Unlike the other lists, upsells has no initializer, so it stays null when the JSON omits it.
     */
    private List<ListingUpsell> upsells;
    @SerializedName("url_pac")
    private String urlPac;
    private ListingVideo video;
    private int year;
    @SerializedName("zip_code")
    private String zipCode;
    private ArrayList<ListingSummary.AvailableAction> actions = new ArrayList();
    private List<ListingPicture> pictures = new ArrayList();
    private List<Characteristic> characteristics = new ArrayList();
    /**
     * Starts as UNKNOWN so getStatus returns a value even when the JSON has no status.
     */
    private ListingSummary.Status status = ListingSummary.Status.UNKNOWN;
    @SerializedName("status_default_label")
    private String statusDefaultLabel = "";
    @SerializedName("tracking_context")
    private MobileApiTrackingContext trackingContext = new MobileApiTrackingContext();

    public enum AdvertiserGroupCode {LPC_STANDARD, JOBBOOM}

    /**
     * Copies three values from the request's detail: the detail's category id becomes groupId, the
     * sub-category's category id becomes categoryId, and the advertiser type is copied as is.
     * Every other field keeps its default. A null detail or sub-category throws
     * NullPointerException.
     */
    public static ListingDetail forTransaction(ListingCreateRequest listingCreateRequest) {
        ListingDetail listingDetail = new ListingDetail();
        listingDetail.setGroupId(listingCreateRequest.getDetail().getCategoryId());
        listingDetail.setCategoryId(listingCreateRequest.getDetail().getSubCategory().getCategoryId());
        listingDetail.setAdvertiserType(listingCreateRequest.getDetail().getAdvertiserType());
        return listingDetail;
    }

    public Long getAbsolutePriceNoteId() {
        return this.absolutePriceNoteId;
    }

    public ArrayList<ListingSummary.AvailableAction> getActions() {
        return this.actions;
    }

    public String getAddressNumber() {
        return this.addressNumber;
    }

    public String getAddressStreet() {
        return this.addressStreet;
    }

    public String getAdvertiserExternalId() {
        return this.advertiserExternalId;
    }

    public AdvertiserGroupCode getAdvertiserGroupCode() {
        return this.advertiserGroupCode;
    }

    public long getAdvertiserId() {
        return this.advertiserId;
    }

    public AdvertiserListingGrouping getAdvertiserListingGrouping() {
        return this.advertiserListingGrouping;
    }

    public AdAdvertiserType getAdvertiserType() {
        return this.advertiserType;
    }

    public String getBuyNowButtonUrl() {
        return this.buyNowButtonUrl;
    }

    public CarFaxInfo getCarfax() {
        return this.carfax;
    }

    public long getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public List<Characteristic> getCharacteristics() {
        return this.characteristics;
    }

    public String getCity() {
        return this.city;
    }

    public long getCityId() {
        return this.cityId;
    }

    public String getCityTrackingRegionId() {
        return this.cityTrackingRegionId;
    }

    public ListingSummary.ClassificationType getClassificationType() {
        return this.classificationType;
    }

    public Long getComplementaryPriceNoteId() {
        return this.complementaryPriceNoteId;
    }

    public AdState getCondition() {
        return this.condition;
    }

    public ListingContact getContact() {
        return this.contact;
    }

    public String getCountry() {
        return this.country;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDistance() {
        return this.distance;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getDynamicImageUrl() {
        return this.dynamicImageUrl;
    }

    public String getExpirationDate() {
        return this.expirationDate;
    }

    /**
     * hasPictures guards both a null list and an empty one, so this returns null in those cases
     * instead of throwing.
     */
    public ListingPicture getFirstPicture() {
        if (hasPictures()) {
            return (ListingPicture) getPictures().get(0);
        }
        return null;
    }

    /**
     * Prefixes a space and wraps the value in brackets so it can be appended straight after other
     * text. For example, "5 km" becomes " (5 km)". A null distance gives "", and an empty one
     * gives " ()".
     */
    public String getFormattedDistance() {
        if (this.distance == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(" (");
        sb.append(this.distance);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Null parts are turned into "" first, so the result is never null. With number "12" and
     * street "Main St" it returns "12 Main St". With street "12 Main St" the street already starts
     * with the number, so only the street is returned and the number is not doubled. When
     * TextChecks.isNullOrEmpty accepts the number, the street alone is returned, and with both
     * parts null the result is "".
     */
    public String getFullAddress() {
        String street = this.addressStreet;
        if (street == null) {
            street = "";
        }
        String number = this.addressNumber;
        if (number == null) {
            number = "";
        }
        return (TextChecks.isNullOrEmpty(number) || street.startsWith(number)) ? street : String.format("%s %s", new Object[]{number, street});
    }

    public long getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public long getId() {
        return this.id;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public ListingPerformanceScale getListingPerformanceScale() {
        return this.listingPerformanceScale;
    }

    public ListingStatistics getListingStatistics() {
        return this.listingStatistics;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    /**
     * Keeps only the featured characteristics and keys them by position in a TreeMap, so the
     * returned list is sorted by ascending position. If two featured items share a position, the
     * later one in the list replaces the earlier. For example, featured positions 3, 1, 3 give two
     * items: position 1, then the second position-3 item. The result is a new list, so changing it
     * does not change characteristics, which must be non-null.
     */
    public List<Characteristic> getMainCharacteristics() {
        TreeMap treeMap = new TreeMap();
        for (Characteristic characteristic : this.characteristics) {
            if (characteristic.isFeatured()) {
                treeMap.put(Integer.valueOf(characteristic.getPosition()), characteristic);
            }
        }
        return new ArrayList(treeMap.values());
    }

    public long getMemberId() {
        return this.memberId;
    }

    public long getPackageId() {
        return this.packageId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public List<ListingPicture> getPictures() {
        return this.pictures;
    }

    public Double getPrice() {
        return this.price;
    }

    public String getPriceNote() {
        return this.priceNote;
    }

    public String getProvinceState() {
        return this.provinceState;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    public ListingSummary.Status getStatus() {
        return this.status;
    }

    public String getStatusDefaultLabel() {
        return this.statusDefaultLabel;
    }

    public TDInsuranceTab getTDInsuranceTab() {
        return this.tdInsuranceTab;
    }

    public String getTitle() {
        return this.title;
    }

    public MobileApiTrackingContext getTrackingContext() {
        return this.trackingContext;
    }

    public AdAction getType() {
        return this.type;
    }

    public List<ListingUpsell> getUpsells() {
        return this.upsells;
    }

    public String getUrlPac() {
        return this.urlPac;
    }

    public ListingVideo getVideo() {
        return this.video;
    }

    public int getYear() {
        return this.year;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    /**
     * Null-safe check that getFirstPicture uses before reading index 0.
     */
    public boolean hasPictures() {
        return this.pictures != null && this.pictures.size() > 0;
    }

    public boolean hasSimilarListings() {
        return true;
    }

    public boolean isBannerBlockingContent() {
        return this.bannerBlockingContent;
    }

    public boolean isConfidentialAdvertiser() {
        return this.confidentialAdvertiser;
    }

    public boolean isEmailSpecified() {
        return this.emailSpecified;
    }

    /**
     * A missing expiration date counts as not expired. Otherwise the listing counts as expired
     * from the parsed instant onward, because the comparison is >=, and it compares
     * DateProvider.now() with the parsed date's epoch milliseconds.
     */
    public boolean isExpired() {
        if (getExpirationDate() == null) {
            return false;
        }
        return DateProvider.now() >= DateFormats.parse(getExpirationDate()).getTime();
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    public boolean isIntangible() {
        return this.isIntangible;
    }

    /**
     * A null group code gives false, because the comparison is by identity with JOBBOOM.
     */
    public boolean isJobboomListing() {
        return getAdvertiserGroupCode() == AdvertiserGroupCode.JOBBOOM;
    }

    public boolean isListingOwner() {
        return this.isListingOwner;
    }

    /**
     * True when the listing is expired, has no performance scale, or has one that is not enabled.
     * The null check comes before getEnabled(), so a missing scale gives true instead of throwing.
     * isExpired runs first, so the expiration date is parsed even when the scale is missing.
     */
    public boolean isListingPerformanceScaleDisabled() {
        return isExpired() || getListingPerformanceScale() == null || !getListingPerformanceScale().getEnabled();
    }

    public boolean isPriceNotSet() {
        return this.isPriceNotSet;
    }

    public boolean isShowBuyNowButton() {
        return this.showBuyNowButton;
    }

    public void setAbsolutePriceNoteId(Long absolutePriceNoteId) {
        this.absolutePriceNoteId = absolutePriceNoteId;
    }

    public void setActions(ArrayList<ListingSummary.AvailableAction> actions) {
        this.actions = actions;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    public void setAdvertiserExternalId(String advertiserExternalId) {
        this.advertiserExternalId = advertiserExternalId;
    }

    public void setAdvertiserId(long advertiserId) {
        this.advertiserId = advertiserId;
    }

    public void setAdvertiserType(AdAdvertiserType adAdvertiserType) {
        this.advertiserType = adAdvertiserType;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCharacteristics(List<Characteristic> characteristics) {
        this.characteristics = characteristics;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityTrackingRegionId(String cityTrackingRegionId) {
        this.cityTrackingRegionId = cityTrackingRegionId;
    }

    public void setClassificationType(ListingSummary.ClassificationType classificationType) {
        this.classificationType = classificationType;
    }

    public void setComplementaryPriceNoteId(Long complementaryPriceNoteId) {
        this.complementaryPriceNoteId = complementaryPriceNoteId;
    }

    public void setCondition(AdState adState) {
        this.condition = adState;
    }

    public void setContact(ListingContact listingContact) {
        this.contact = listingContact;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntangible(boolean isIntangible) {
        this.isIntangible = isIntangible;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setListingOwner(boolean isListingOwner) {
        this.isListingOwner = isListingOwner;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setPictures(List<ListingPicture> pictures) {
        this.pictures = pictures;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceNote(String priceNote) {
        this.priceNote = priceNote;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setStatus(ListingSummary.Status status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackingContext(MobileApiTrackingContext mobileApiTrackingContext) {
        this.trackingContext = mobileApiTrackingContext;
    }

    public void setType(AdAction adAction) {
        this.type = adAction;
    }

    public void setUpsells(List<ListingUpsell> upsells) {
        this.upsells = upsells;
    }

    public void setUrlPac(String urlPac) {
        this.urlPac = urlPac;
    }

    public void setVideo(ListingVideo listingVideo) {
        this.video = listingVideo;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}

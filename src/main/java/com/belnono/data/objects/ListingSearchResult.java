/*
 * Holds one listing as shown in search results, read from JSON whose keys are mapped through
 * SerializedName, with fields lacking that annotation matched by their own names. The static from
 * method walks a Widget's children and turns each listing-typed child's raw content into an
 * instance through the shared Json parser. Equality compares almost every displayed field, so two
 * results that differ only in favourite flag, price or upsells count as different. isEqual
 * forwards to equals, so both give the same answer. Most fields have plain getters and setters and
 * no further checks.
 */
package com.belnono.data.objects;

import com.belnono.features.shared.services.ManagerService;
import com.belnono.java.data_structures.Json;
import util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ListingSearchResult implements Serializable, ManagerService.Equatable<ListingSearchResult> {

    /**
     * Returns null for a null widget, and an empty list when no child has content type LISTING;
     * other content types are skipped. Each LISTING child's widget content is parsed separately,
     * so the result keeps the widget's child order. For example, children typed LISTING, another
     * type, LISTING give a two-element list.
     */
    public static List<ListingSearchResult> from(Widget widget) {
        List<ListingSearchResult> list = new ArrayList<>();
        if (widget == null) {
            return null;
        }
        for (WidgetChild child : widget.getContents()) {
            if (child.getContentType() == WidgetChild.ContentType.LISTING) {
                list.add(Json.getDefaultJson().fromJson(child.getWidgetContent(), ListingSearchResult.class));
            }
        }
        return list;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ListingSearchResult) {
            ListingSearchResult other = (ListingSearchResult) obj;
            // Compares field by field: primitives and enums by ==, strings and nested objects
            // through Objects.equals so that two nulls match, and the upsell and characteristic
            // lists through CollectionUtils.areEqual. advertiserExternalId and trackingContext are
            // not part of the comparison.
            return getAdId() == other.getAdId()
                    && getAdPrice() == other.getAdPrice()
                    && Objects.equals(getAdReleaseDate(), other.getAdReleaseDate())
                    && Objects.equals(getAdTitle(), other.getAdTitle())
                    && getAdvertiserId() == other.getAdvertiserId()
                    && getAdvertiserType() == other.getAdvertiserType()
                    && isBannerBlockingContent() == other.isBannerBlockingContent()
                    && getCategoryId() == other.getCategoryId()
                    && Objects.equals(getCity(), other.getCity())
                    && getCondition() == other.getCondition()
                    && Objects.equals(getDescription(), other.getDescription())
                    && Objects.equals(getDistance(), other.getDistance())
                    && Objects.equals(getDynamicImageUrl(), other.getDynamicImageUrl())
                    && getGroupId() == other.getGroupId()
                    && isFavorite() == other.isFavorite()
                    && isIntangible() == other.isIntangible()
                    && isListingOwner() == other.isListingOwner()
                    && Objects.equals(getMainBigThumb(), other.getMainBigThumb())
                    && Objects.equals(getMainPicture(), other.getMainPicture())
                    && Objects.equals(getMainThumb(), other.getMainThumb())
                    && isPriceNotSet() == other.isPriceNotSet()
                    && Objects.equals(getPriceNote(), other.getPriceNote())
                    && isPriorityPlacementResult() == other.isPriorityPlacementResult()
                    && getStatus() == other.getStatus()
                    && Objects.equals(getStatusDefaultLabel(), other.getStatusDefaultLabel())
                    && getType() == other.getType()
                    && CollectionUtils.areEqual(getUpsells(), other.getUpsells())
                    && CollectionUtils.areEqual(getPrimaryCharacteristics(), other.getPrimaryCharacteristics())
                    && Objects.equals(getUrlPac(), other.getUrlPac())
                    && getYear() == other.getYear()
                    && Objects.equals(getZipCode(), other.getZipCode());
        }
        // Reached only when obj is not a ListingSearchResult, including null; Object identity then
        // yields false.
        return super.equals(obj);
    }

    @SerializedName("ad_id")
    private long adId;

    @SerializedName("ad_price")
    private double adPrice;

    @SerializedName("ad_release_date")
    private String adReleaseDate;

    @SerializedName("ad_title")
    private String adTitle;

    @SerializedName("advertiser_external_id")
    private String advertiserExternalId;

    @SerializedName("advertiser_id")
    private long advertiserId;

    @SerializedName("advertiser_type")
    private AdAdvertiserType advertiserType;

    @SerializedName("banner_blocking_content")
    private boolean bannerBlockingContent;

    @SerializedName("category_id")
    private long categoryId;

    /**
     * Starts as an empty CityInfo, so getCity is non-null on a new instance unless setCity or the
     * parsed data supplies null.
     */
    private CityInfo city = new CityInfo();

    /**
     * Read from JSON key "condition", since it has no SerializedName; the same holds for
     * description, distance, status, type, upsells and year.
     */
    private AdState condition;

    private String description;

    /**
     * Kept as already-formatted text from the data; getFormattedDistance only wraps it and does no
     * unit handling.
     */
    private String distance;

    @SerializedName("dynamic_image_url")
    private String dynamicImageUrl;

    @SerializedName("group_id")
    private long groupId;

    @SerializedName("main_big_thumb")
    private String mainBigThumb;

    @SerializedName("main_picture")
    private String mainPicture;

    @SerializedName("main_thumb")
    private String mainThumb;

    @SerializedName("is_favorite")
    private boolean isFavorite;

    @SerializedName("is_intangible")
    private boolean isIntangible;

    @SerializedName("is_listing_owner")
    private boolean isListingOwner;

    /**
     * The field name drops the "is" prefix of the JSON key "is_price_not_set"; isPriceNotSet reads
     * it.
     */
    @SerializedName("is_price_not_set")
    private boolean priceNotSet;

    @SerializedName("price_note")
    private String priceNote;

    /**
     * Starts empty so callers can iterate without a null check on a new instance; JSON may still
     * set it to null.
     */
    @SerializedName("primary_characteristics")
    private List<ListingSearchResultCharacteristic> primaryCharacteristics = new ArrayList<>();

    @SerializedName("priority_placement_result")
    private boolean priorityPlacementResult;

    private ListingSummary.Status status;

    @SerializedName("status_default_label")
    private String statusDefaultLabel;

    /**
     * Final and created here, so it has no setter; getTrackingContext hands out this same object,
     * and changes through it show in this result.
     */
    @SerializedName("tracking_context")
    private final MobileApiTrackingContext trackingContext = new MobileApiTrackingContext();

    private AdAction type;

    @SerializedName("url_pac")
    private String urlPac;

    /**
     * Starts empty; setUpsells replaces the list reference rather than copying into it.
     */
    private List<ListingUpsell> upsells = new ArrayList<>();

    private int year;

    @SerializedName("zip_code")
    private String zipCode;

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public double getAdPrice() {
        return adPrice;
    }

    public void setAdPrice(double adPrice) {
        this.adPrice = adPrice;
    }

    public String getAdReleaseDate() {
        return adReleaseDate;
    }

    public void setAdReleaseDate(String adReleaseDate) {
        this.adReleaseDate = adReleaseDate;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdvertiserExternalId() {
        return advertiserExternalId;
    }

    public long getAdvertiserId() {
        return advertiserId;
    }

    public AdAdvertiserType getAdvertiserType() {
        return advertiserType;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public CityInfo getCity() {
        return city;
    }

    public AdState getCondition() {
        return condition;
    }

    public void setCondition(AdState condition) {
        this.condition = condition;
    }

    public String getDescription() {
        return description;
    }

    public String getDistance() {
        return distance;
    }

    public String getDynamicImageUrl() {
        return dynamicImageUrl;
    }

    /**
     * Yields "" for a null distance, else the value in parentheses with a leading space, for
     * example "3 km" becomes " (3 km)", so it can be appended straight after other text.
     */
    public String getFormattedDistance() {
        return distance == null ? "" : " (" + distance + ")";
    }

    public long getGroupId() {
        return groupId;
    }

    public String getMainBigThumb() {
        return mainBigThumb;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public String getMainThumb() {
        return mainThumb;
    }

    public String getPriceNote() {
        return priceNote;
    }

    public List<ListingSearchResultCharacteristic> getPrimaryCharacteristics() {
        // Returns the live list, so changes by the caller alter this result and its equality.
        return primaryCharacteristics;
    }

    public ListingSummary.Status getStatus() {
        return status;
    }

    public String getStatusDefaultLabel() {
        return statusDefaultLabel;
    }

    public MobileApiTrackingContext getTrackingContext() {
        return trackingContext;
    }

    public AdAction getType() {
        return type;
    }

    public List<ListingUpsell> getUpsells() {
        return upsells;
    }

    public String getUrlPac() {
        return urlPac;
    }

    public int getYear() {
        return year;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isBannerBlockingContent() {
        return bannerBlockingContent;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isIntangible() {
        return isIntangible;
    }

    public boolean isListingOwner() {
        return isListingOwner;
    }

    public boolean isPriceNotSet() {
        return priceNotSet;
    }

    public boolean isPriorityPlacementResult() {
        return priorityPlacementResult;
    }

    /**
     * True only for PUBLISHED_AS_SOLD; a null status gives false rather than an exception.
     */
    public boolean isSold() {
        return status == ListingSummary.Status.PUBLISHED_AS_SOLD;
    }

    public void setAdvertiserExternalId(String advertiserExternalId) {
        this.advertiserExternalId = advertiserExternalId;
    }

    public void setAdvertiserId(long advertiserId) {
        this.advertiserId = advertiserId;
    }

    public void setAdvertiserType(AdAdvertiserType advertiserType) {
        this.advertiserType = advertiserType;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Accepts null, which replaces the empty default; equals still copes with a null city through
     * Objects.equals.
     */
    public void setCity(CityInfo city) {
        this.city = city;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDynamicImageUrl(String dynamicImageUrl) {
        this.dynamicImageUrl = dynamicImageUrl;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setListingOwner(boolean listingOwner) {
        isListingOwner = listingOwner;
    }

    public void setMainBigThumb(String mainBigThumb) {
        this.mainBigThumb = mainBigThumb;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public void setMainThumb(String mainThumb) {
        this.mainThumb = mainThumb;
    }

    public void setPriceNote(String priceNote) {
        this.priceNote = priceNote;
    }

    public void setStatus(ListingSummary.Status status) {
        this.status = status;
    }

    public void setType(AdAction type) {
        this.type = type;
    }

    public void setUpsells(List<ListingUpsell> upsells) {
        this.upsells = upsells;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public boolean isEqual(ListingSearchResult other) {
        return equals(other);
    }
}

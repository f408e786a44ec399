/*
 * Describes one of a user's own listings as read from JSON, with the actions allowed on it, its
 * status, statistics and upsell data. Several fields start with defaults such as INDIVIDUAL, NONE,
 * NA and UNKNOWN, so a new instance has non-null enums and collections until data sets them
 * otherwise. Identity rests on the listing id alone: equals and hashCode both use only id. The
 * nested Status enum groups its values into states such as online, pending or expired, which
 * callers query instead of listing values themselves.
 */
package com.belnono.data.objects;

import util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ListingSummary implements Serializable {

    /**
     * Starts empty, so an instance with no parsed actions still reports an empty list rather than
     * null.
     */
    @SerializedName(value = "available_actions")
    private ArrayList<AvailableAction> availableActions = new ArrayList<>();

    @SerializedName(value = "advertiser_external_id")
    private String advertiserExternalId;

    @SerializedName(value = "advertiser_id")
    private long advertiserId;

    @SerializedName("advertiser_type")
    private AdAdvertiserType advertiserType = AdAdvertiserType.INDIVIDUAL;

    @SerializedName(value = "category_id")
    private long categoryId;

    private String city;

    @SerializedName(value = "city_tracking_region_id")
    private String cityTrackingRegionId;

    @SerializedName(value = "classification_type")
    private ClassificationType classificationType = ClassificationType.NONE;

    private AdState condition = AdState.NA;

    private String description;

    @SerializedName(value = "dynamic_image_url")
    private String dynamicImageUrl;

    @SerializedName(value = "expiration_date")
    private String expirationDate;

    @SerializedName(value = "group_id")
    private long groupId;

    /**
     * Mapped from "ad_id", the same key ListingSearchResult keeps in adId; this field alone drives
     * equals and hashCode.
     */
    @SerializedName(value = "ad_id")
    private long id;

    @SerializedName(value = "is_listing_owner")
    private boolean isListingOwner;

    @SerializedName(value = "is_intangible")
    private boolean isIntangible;

    @SerializedName(value = "main_big_thumb")
    private String mainBigThumb;

    @SerializedName(value = "main_picture")
    private String mainPicture;

    @SerializedName(value = "main_thumb")
    private String mainThumb;

    /**
     * Mapped from "ad_price"; likewise releaseDate, title and url take the "ad_release_date",
     * "ad_title" and "url_pac" keys.
     */
    @SerializedName(value = "ad_price")
    private double price;

    @SerializedName(value = "price_note")
    private String priceNote;

    @SerializedName(value = "ad_release_date")
    private String releaseDate;

    /**
     * Defaults to UNKNOWN, which counts as not online, not pending, not expired, and statistics
     * available.
     */
    private Status status = Status.UNKNOWN;

    @SerializedName(value = "status_default_label")
    private String statusDefaultLabel;

    @SerializedName(value = "ad_title")
    private String title;

    @SerializedName(value = "url_pac")
    private String url;

    @SerializedName(value = "zip_code")
    private String zipCode;

    @SerializedName(value = "upsell_recommendation")
    private ListingUpsellRecommendation upsellRecommendation;

    private List<ListingUpsell> upsells = new ArrayList<>();

    /**
     * Starts as a zeroed ListingStatistics so getListingStatistics is non-null on a new instance.
     */
    @SerializedName(value = "statistics")
    private ListingStatistics listingStatistics = new ListingStatistics();

    @SerializedName(value = "tracking_context")
    private final MobileApiTrackingContext trackingContext = new MobileApiTrackingContext();

    public String getAdvertiserExternalId() {
        return advertiserExternalId;
    }

    public long getAdvertiserId() {
        return advertiserId;
    }

    public AdAdvertiserType getAdvertiserType() {
        return advertiserType;
    }

    public enum AvailableAction {
        PUBLISH,
        EDIT,
        MODIFY,
        MODIFY_PRICE,
        DELETE,
        RENEW,
        PROMOTE,
        MARK_AS_SOLD,
        MARK_AS_SOLD_OUTSIDE,
        REMOVE,
        MARK_AS_UNSOLD,
        MARK_AS_INVISIBLE,
        MARK_AS_VISIBLE,
        REACTIVATE,
        DEACTIVATE,
        ADD_OPEN_HOUSE,
        ADD_SALE_SIGN,
        PREVIEW
    }

    public ArrayList<AvailableAction> getAvailableActions() {
        return availableActions;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCity() {
        return city;
    }

    public String getCityTrackingRegionId() {
        return cityTrackingRegionId;
    }

    public ClassificationType getClassificationType() {
        return classificationType;
    }

    public AdState getCondition() {
        return condition;
    }

    public String getDescription() {
        return description;
    }

    public String getDynamicImageUrl() {
        return dynamicImageUrl;
    }

    public String getExpirationDate() {
        return expirationDate;
    }


    public long getGroupId() {
        return groupId;
    }

    public long getId() {
        return id;
    }

    public ListingStatistics getListingStatistics() {
        return listingStatistics;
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

    public double getPrice() {
        return price;
    }

    public String getPriceNote() {
        return priceNote;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public Status getStatus() {
        return status;
    }

    public String getStatusDefaultLabel() {
        return statusDefaultLabel;
    }

    public String getTitle() {
        return title;
    }

    public MobileApiTrackingContext getTrackingContext() {
        return trackingContext;
    }

    public ListingUpsellRecommendation getUpsellRecommendation() {
        return upsellRecommendation;
    }

    public List<ListingUpsell> getUpsells() {
        return upsells;
    }

    public String getUrl() {
        return url;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean hasUpsellRecommendation() {
        // True whenever the recommendation field is non-null; its content is not checked.
        return getUpsellRecommendation() != null;
    }

    public boolean isIntangible() {
        return isIntangible;
    }

    public boolean isListingOwner() {
        return isListingOwner;
    }

    public boolean isSold() {
        return status == Status.PUBLISHED_AS_SOLD;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ListingSummary) {
            ListingSummary other = (ListingSummary) obj;
            // Two summaries with the same id are equal even if every other field differs, for
            // example a stale and a refreshed copy of one listing.
            return getId() == other.getId();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, matching equals on
        // id: id 7 gives 7, and id 4294967296 gives 1.
        return (int) (id ^ (id >>> 32));
    }

    public enum Status {
        NEVER_PUBLISHED,
        PENDING_LISTING_ACTIVATION,
        PENDING_ISSUE_RESOLUTION,
        PENDING_PAYMENT,
        PENDING_PURCHASE,
        DRAFT_PENDING_PURCHASE,
        NEEDS_MODERATION,
        WAITING_PUBLICATION_START,
        PUBLISHED_AS_UNSOLD,
        PUBLISHED_AS_SOLD,
        DEACTIVATED_BY_ADVERTISER,
        BLOCKED_BY_ADVERTISER,
        BLACKLISTED,
        REJECTED,
        EXPIRED,
        REMOVED,
        DELETED,
        ARCHIVED,
        UNKNOWN;

        public boolean isDraft() {
            return this == DRAFT_PENDING_PURCHASE;
        }

        public boolean isExpired() {
            // True for BLACKLISTED, REJECTED, EXPIRED, DELETED and ARCHIVED; REMOVED is not in
            // this set.
            return in(BLACKLISTED, REJECTED, EXPIRED, ListingSummary.Status.DELETED, ARCHIVED);
        }

        public boolean isInvisible() {
            return this == DEACTIVATED_BY_ADVERTISER;
        }

        public boolean isOnline() {
            // Sold and unsold published listings both count as online.
            return in(PUBLISHED_AS_SOLD, PUBLISHED_AS_UNSOLD);
        }

        public boolean isPending() {
            return in(PENDING_ISSUE_RESOLUTION, PENDING_LISTING_ACTIVATION, PENDING_PAYMENT, PENDING_PURCHASE,
                    NEEDS_MODERATION);
        }

        public boolean isSold() {
            return this == PUBLISHED_AS_SOLD;
        }

        public boolean isStatisticsAvailable() {
            // True for every status outside the pending, draft and waiting-to-start set listed, so
            // NEVER_PUBLISHED and UNKNOWN also report true.
            return notIn(
                    PENDING_PURCHASE,
                    WAITING_PUBLICATION_START,
                    PENDING_LISTING_ACTIVATION,
                    PENDING_PAYMENT,
                    DRAFT_PENDING_PURCHASE,
                    PENDING_ISSUE_RESOLUTION,
                    NEEDS_MODERATION
            );
        }

        public boolean isUnavailable() {
            // Exact opposite of isOnline, so every status other than the two published ones counts
            // as unavailable.
            return !isOnline();
        }

        private boolean in(Status... items) {
            // Membership test of this value against the given varargs, used by the grouping
            // methods above.
            return CollectionUtils.contains(this, items);
        }

        private boolean notIn(Status... items) {
            return CollectionUtils.notContains(this, items);
        }
    }

    public enum ClassificationType {
        NONE, // Default behavior
        FIREARM
    }
}

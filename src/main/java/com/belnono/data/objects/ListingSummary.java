package com.belnono.data.objects;

import utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import r7.c_2;

/**
 * Summary of a listing. Unlike ListingSearchResult, two summaries are equal when their ad ids
 * match, whatever else differs.
 */
public class ListingSummary implements Serializable {

    @c_2(value = "available_actions")
    private ArrayList<AvailableAction> availableActions = new ArrayList<>();

    @c_2(value = "advertiser_external_id")
    private String advertiserExternalId;

    @c_2(value = "advertiser_id")
    private long advertiserId;

    /**
     * Defaults to INDIVIDUAL until set.
     */
    @c_2("advertiser_type")
    private AdAdvertiserType advertiserType = AdAdvertiserType.INDIVIDUAL;

    @c_2(value = "category_id")
    private long categoryId;

    private String city;

    @c_2(value = "city_tracking_region_id")
    private String cityTrackingRegionId;

    /**
     * NONE unless set. NONE means default behavior.
     */
    @c_2(value = "classification_type")
    private ClassificationType classificationType = ClassificationType.NONE;

    private AdState condition = AdState.NA;

    private String description;

    @c_2(value = "dynamic_image_url")
    private String dynamicImageUrl;

    @c_2(value = "expiration_date")
    private String expirationDate;

    @c_2(value = "group_id")
    private long groupId;

    @c_2(value = "ad_id")
    private long id;

    @c_2(value = "is_listing_owner")
    private boolean isListingOwner;

    @c_2(value = "is_intangible")
    private boolean isIntangible;

    @c_2(value = "main_big_thumb")
    private String mainBigThumb;

    @c_2(value = "main_picture")
    private String mainPicture;

    @c_2(value = "main_thumb")
    private String mainThumb;

    @c_2(value = "ad_price")
    private double price;

    @c_2(value = "price_note")
    private String priceNote;

    @c_2(value = "ad_release_date")
    private String releaseDate;

    /**
     * UNKNOWN until set. UNKNOWN counts as unavailable and as having statistics available.
     */
    private Status status = Status.UNKNOWN;

    @c_2(value = "status_default_label")
    private String statusDefaultLabel;

    @c_2(value = "ad_title")
    private String title;

    @c_2(value = "url_pac")
    private String url;

    @c_2(value = "zip_code")
    private String zipCode;

    @c_2(value = "upsell_recommendation")
    private ListingUpsellRecommendation upsellRecommendation;

    private List<ListingUpsell> upsells = new ArrayList<>();

    /**
     * Created up front, so getListingStatistics is non-null unless it is replaced by null.
     */
    @c_2(value = "statistics")
    private ListingStatistics listingStatistics = new ListingStatistics();

    @c_2(value = "tracking_context")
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

    /**
     * True when an upsell recommendation has been set.
     */
    public boolean hasUpsellRecommendation() {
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
            // Only the ad id decides equality. Listings with the same id but different content are
            // equal.
            return getId() == other.getId();
        }
        return super.equals(obj);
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

        /**
         * Covers BLACKLISTED, REJECTED, EXPIRED, DELETED and ARCHIVED. REMOVED is not part of this
         * set.
         */
        public boolean isExpired() {
            return in(BLACKLISTED, REJECTED, EXPIRED, ListingSummary.Status.DELETED, ARCHIVED);
        }

        public boolean isInvisible() {
            return this == DEACTIVATED_BY_ADVERTISER;
        }

        /**
         * Online means published, whether sold or unsold.
         */
        public boolean isOnline() {
            return in(PUBLISHED_AS_SOLD, PUBLISHED_AS_UNSOLD);
        }

        public boolean isPending() {
            return in(PENDING_ISSUE_RESOLUTION, PENDING_LISTING_ACTIVATION, PENDING_PAYMENT, PENDING_PURCHASE,
                    NEEDS_MODERATION);
        }

        public boolean isSold() {
            return this == PUBLISHED_AS_SOLD;
        }

        /**
         * Statistics exist for every status except those before publication: pending, waiting or
         * draft. For example, PUBLISHED_AS_SOLD and UNKNOWN both return true.
         */
        public boolean isStatisticsAvailable() {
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

        /**
         * Exact complement of isOnline. Every status other than the two published ones is
         * unavailable.
         */
        public boolean isUnavailable() {
            return !isOnline();
        }

        private boolean in(Status... items) {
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

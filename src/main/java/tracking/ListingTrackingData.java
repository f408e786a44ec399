/*
 * Collects the listing fields that tracking needs: ids, category and group tracking names,
 * advertiser, price, condition, city region and a tracking context. Each static factory copies
 * these fields from one source type: a create request, a listing detail, a search result or a
 * summary. Category and group names are resolved through the CategoryRepository singleton. Each
 * factory logs an exception, without failing, when the condition is null. The list factories map
 * each element in order.
 */
package tracking;

import com.belnono.data.objects.AdAdvertiserType;
import com.belnono.data.objects.AdState;
import com.belnono.data.objects.Category;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.MobileApiTrackingContext;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.requestobjects.ListingCreateRequest;

import app.config.CategoryRepository;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ListingTrackingData {

    // region Attributes

    private long listingId;
    private String groupTrackingName;
    private String categoryTrackingName;
    private boolean listingOwner;
    private long advertiserId;
    private AdAdvertiserType advertiserType;
    /**
     * This is a boxed value because the sources can lack a price. getPriceValue turns null into 0.
     */
    private Double price;
    private AdState condition;
    /**
     * This starts as an empty context. fromCreateRequest keeps it, while the other factories
     * replace it with the source's context, which may be null.
     */
    private MobileApiTrackingContext trackingContext = new MobileApiTrackingContext();
    private String cityTrackingRegionId;
    private String advertiserExternalId;

    // endregion

    // region Constructors

    public ListingTrackingData() {
    }

    // endregion

    // region Getters

    public String getAdvertiserExternalId() {
        return advertiserExternalId;
    }

    public long getAdvertiserId() {
        return advertiserId;
    }

    public AdAdvertiserType getAdvertiserType() {
        return advertiserType;
    }

    public String getGroupTrackingName() {
        return groupTrackingName;
    }

    public AdState getConditionState() {
        return condition;
    }

    public String getListingId() {
        // The id is stored as a long but exposed as a string; for example 12345 becomes "12345".
        return String.valueOf(listingId);
    }

    public double getPriceValue() {
        // A missing price reads as 0.0, so a free item and an unknown price look the same here.
        return price == null ? 0 : price;
    }

    public String getCityTrackingRegionId() {
        return cityTrackingRegionId;
    }

    public String getCategoryTrackingName() {
        return categoryTrackingName;
    }

    public MobileApiTrackingContext getTrackingContext() {
        return trackingContext;
    }

    public boolean isListingOwner() {
        return listingOwner;
    }

    // endregion

    // region Static Constructors

    public static ListingTrackingData fromCreateRequest(ListingCreateRequest createRequest) {
        ListingTrackingData trackingData = new ListingTrackingData();

        // A create request carries only the sub-category id, so the group is found through the
        // repository's sub-category to parent map.
        SubCategory subCategory = CategoryRepository.getInstance().getSubCategory(createRequest.getDetail().getCategoryId());
        // The map value is unboxed to long, so a sub-category missing from the map throws instead
        // of giving a default group.
        long groupId = CategoryRepository.getInstance().getSubCategoryParentMap().get(subCategory.getCategoryId());

        Category group = CategoryRepository.getInstance().getCategory(groupId);

        trackingData.listingId = createRequest.getListingId();
        trackingData.groupTrackingName = group.getTrackingName();
        trackingData.categoryTrackingName = subCategory.getTrackingName();
        trackingData.advertiserId = createRequest.getAdvertiserId();
        trackingData.advertiserType = createRequest.getAdvertiserType();
        // The data comes from the listing being created, so the current user is treated as its
        // owner. No external advertiser id is set on this path.
        trackingData.listingOwner = true;
        trackingData.price = createRequest.getDetail().getPrice();
        trackingData.condition = createRequest.getDetail().getCondition();
        trackingData.cityTrackingRegionId = createRequest.getCityTrackingRegionId();

        if (trackingData.condition == null) {
            // The null condition is recorded with the listing id for diagnosis, and the object is
            // still returned.
            Logger.recordException(new Throwable("Tracking listingID : " + trackingData.listingId));
        }
        return trackingData;
    }

    public static ListingTrackingData fromListingDetail(ListingDetail detail) {
        ListingTrackingData trackingData = new ListingTrackingData();

        trackingData.listingId = detail.getId();
        // The group and category ids must exist in the repository; an unknown id makes the lookup
        // result null and the name access fails.
        trackingData.groupTrackingName = CategoryRepository.getInstance().getCategory(detail.getGroupId()).getTrackingName();
        trackingData.categoryTrackingName = CategoryRepository.getInstance().getSubCategory(detail.getCategoryId()).getTrackingName();

        trackingData.advertiserId = detail.getAdvertiserId();
        trackingData.advertiserType = detail.getAdvertiserType();
        trackingData.listingOwner = detail.isListingOwner();
        trackingData.price = detail.getPrice();
        trackingData.condition = detail.getCondition();
        trackingData.cityTrackingRegionId = detail.getCityTrackingRegionId();
        trackingData.advertiserExternalId = detail.getAdvertiserExternalId();
        trackingData.trackingContext = detail.getTrackingContext();

        if (trackingData.condition == null) {
            Logger.recordException(new Throwable("Tracking listingID : " + trackingData.listingId));
        }
        return trackingData;
    }

    public static ListingTrackingData fromSearchResult(ListingSearchResult result) {
        ListingTrackingData trackingData = new ListingTrackingData();

        trackingData.listingId = result.getAdId();
        trackingData.groupTrackingName = CategoryRepository.getInstance().getCategory(result.getGroupId()).getTrackingName();
        trackingData.categoryTrackingName = CategoryRepository.getInstance().getSubCategory(result.getCategoryId()).getTrackingName();
        trackingData.advertiserId = result.getAdvertiserId();
        trackingData.advertiserType = result.getAdvertiserType();
        trackingData.listingOwner = result.isListingOwner();
        trackingData.price = result.getAdPrice();
        trackingData.condition = result.getCondition();
        // The city must be present on the search result, since its region id is read directly.
        trackingData.cityTrackingRegionId = result.getCity().getTrackingRegionId();
        trackingData.advertiserExternalId = result.getAdvertiserExternalId();
        trackingData.trackingContext = result.getTrackingContext();

        if (trackingData.condition == null) {
            Logger.recordException(new Throwable("Tracking listingID : " + trackingData.listingId));
        }
        return trackingData;
    }

    public static List<ListingTrackingData> fromSearchResults(List<ListingSearchResult> results) {
        // The output has one entry per result, in the same order; an empty list gives an empty
        // list.
        List<ListingTrackingData> datas = new ArrayList<>();
        for (ListingSearchResult result : results) {
            datas.add(fromSearchResult(result));
        }
        return datas;
    }

    public static List<ListingTrackingData> fromSummaries(List<ListingSummary> summaries) {
        // This maps each summary through fromSummary, keeping order and size.
        List<ListingTrackingData> datas = new ArrayList<>();
        for (ListingSummary summary : summaries) {
            datas.add(fromSummary(summary));
        }
        return datas;
    }

    public static ListingTrackingData fromSummary(ListingSummary summary) {
        ListingTrackingData trackingData = new ListingTrackingData();

        trackingData.listingId = summary.getId();
        trackingData.groupTrackingName = CategoryRepository.getInstance().getCategory(summary.getGroupId()).getTrackingName();
        trackingData.categoryTrackingName = CategoryRepository.getInstance().getSubCategory(summary.getCategoryId()).getTrackingName();
        trackingData.advertiserId = summary.getAdvertiserId();
        trackingData.advertiserType = summary.getAdvertiserType();
        trackingData.listingOwner = summary.isListingOwner();
        trackingData.price = summary.getPrice();
        trackingData.condition = summary.getCondition();
        trackingData.cityTrackingRegionId = summary.getCityTrackingRegionId();
        trackingData.advertiserExternalId = summary.getAdvertiserExternalId();
        trackingData.trackingContext = summary.getTrackingContext();

        if (trackingData.condition == null) {
            Logger.recordException(new Throwable("Tracking listingID : " + trackingData.listingId));
        }
        return trackingData;
    }

    // endregion

}

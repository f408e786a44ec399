/*
 * Builds the screen-path strings and fixed parameter values that AnalyticsTracker reports. Static
 * methods assemble slash-led paths from literal segments and enum values, and the enums map each
 * constant to the string sent as a path segment or event parameter. The class holds the shared
 * tracker only to reuse advertiserTypeValue, so post-ad paths carry the same MERCHANT or OWNER
 * text as events do. Paths keep their case here, and the tracker lower-cases them when they are
 * used as screen names.
 */
package com.belnono.features.shared.services.logging.main_tracker;

import com.belnono.data.objects.AdAdvertiserType;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;

public class Screens {
    /**
     * Created when Screens is first loaded, using the tracker's getInstance.
     */
    private static final AnalyticsTracker tracker = AnalyticsTracker.getInstance();

    /**
     * Adds a leading slash, so "about" gives "/about" and "" gives "/".
     */
    public static String prefixSlash(String path) {
        return '/' + path;
    }

    public static String otherAdsFromAdvertiserPath() {
        return prefixSlash("other-ads-from-this-advertiser");
    }

    public static String adDetailsPath() {
        // The trailing slash is part of the path, giving "/ad-details/".
        return prefixSlash("ad-details/");
    }

    /**
     * Adds a query string only when a group or category id exists, with the category first and "&"
     * only when both are present. A null query gives "/search/results.jsa". Group 5 alone gives
     * "/search/results.jsa?domGroupId=5", and category 9 with group 5 gives
     * "?domCatId=9&domGroupId=5".
     */
    public static String searchResultsPath(ListingSearchQuery searchQuery) {
        String queryString = "";
        Long groupId = searchQuery == null ? null : searchQuery.getGroupId();
        Long categoryId = searchQuery == null ? null : searchQuery.getCategoryId();

        if(groupId != null || categoryId != null) {
            queryString = "?";
        }

        String groupQueryString = groupId == null ? "" : "domGroupId=".concat(groupId.toString());
        String categoryQueryString = categoryId == null ? "" : "domCatId=".concat(categoryId.toString());
        String andString = groupId == null || categoryId == null ? "" : "&";

        return String.format("/search/results.jsa%s%s%s%s", queryString, categoryQueryString, andString, groupQueryString);
    }

    public static String homePath() {
        // The home screen is the bare "/".
        return prefixSlash("");
    }

    public static String notificationCenterPath() {
        return prefixSlash("notification-center");
    }

    public static String aboutPath() {
        return prefixSlash("about");
    }

    public static String savedSearchPath() {
        return prefixSlash("search/saved-search");
    }

    public static String selectCategoryPath() {
        return prefixSlash("post-ad/select-category");
    }

    public static String selectVehicleTypePath() {
        return prefixSlash("post-ad/select-vehicle-type");
    }

    public static String selectSubCategoryPath() {
        return prefixSlash("post-ad/select-subcategory");
    }

    /**
     * Joins post type, advertiser text and step. For example, New, CORPORATE and Photos give
     * "/post-ad/MERCHANT/photos".
     */
    public static String postStepPath(PostType type, AdAdvertiserType advertiserType, PostStep step) {
        return String.format("/%s/%s/%s", type.getValue(), tracker.advertiserTypeValue(advertiserType), step.getValue());
    }

    public static String postStepPathWithType(PostType type, AdAdvertiserType advertiserType, PostStep step, AdType adType) {
        // Same as postStepPath with the ad type added as a fourth segment, for example
        // "/post-ad/OWNER/cart/paid".
        return String.format("/%s/%s/%s/%s", type.getValue(), tracker.advertiserTypeValue(advertiserType), step.getValue(), adType.getValue());
    }

    public static String postSuccessPath(PostType type, AdAdvertiserType advertiserType, AdType adType) {
        // Uses the Success step and then appends the ad type, for example
        // "/post-ad/OWNER/success/free".
        String path = postStepPath(type, advertiserType, PostStep.Success);
        return String.format("%s/%s", path, adType.getValue());
    }

    public static String myProfilePath() {
        return prefixSlash("my-pac/profile");
    }

    public static String profilePath(ProfileScreens screen) {
        // Nests the profile screen under "/my-pac/profile", for example "/my-pac/profile/email".
        String path = myProfilePath();
        return String.format("%s/%s", path, screen.getValue());
    }

    public static PostType postTypeFor(AdvertiseBaseProcessFragment fragment) {
        // Both modify process types report as Edit, and any process type not listed reports as
        // New.
        switch (fragment.getProcessType()) {
            case RENEW:
                return PostType.Renew;
            case PROMOTE:
                return PostType.Promote;
            case MODIFY_FROM_DETAIL:
            case MODIFY:
                return PostType.Edit;
            default:
                return PostType.New;
        }
    }

    public static String taltaNexPath(TaltaNexScreens screen) {
        // Puts the screen value under "/my-pac/", for example Modify gives "/my-pac/ads/modify".
        return String.format("/my-pac/%s", screen.getValue());
    }

    public static String messagesPath(MessagesScreens screen) {
        return String.format("/messages/%s", screen.getValue());
    }

    public static String favoritesPath(FavoritesScreens screen) {
        return String.format("/favourites/%s", screen.getValue());
    }

    /**
     * Last segment of profilePath.
     */
    public enum ProfileScreens {
        Identification("identification"),
        Password("password"),
        Email("email"),
        ContactInformation("contact-information"),
        Communications("communications");

        private final String value;

        ProfileScreens(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Segment under "/favourites/". Some values contain their own slash, for example
     * "/favourites/collections/ads".
     */
    public enum FavoritesScreens {
        All("all"),
        Collections("collections"),
        CollectionAds("collections/ads"),
        CollectionReorder("collections/reorder"),
        CollectionMove("collections/move");

        private final String value;

        FavoritesScreens(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum TaltaNexScreens {
        Ads("ads"),
        Modify("ads/modify"),
        Detail("ads/ad-details"),
        Profile("profile");

        private final String value;

        TaltaNexScreens(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Segment under "/messages/".
     */
    public enum MessagesScreens {
        All("all"),
        Purchases("purchases"),
        Sales("sales"),
        MessageDetails("message-details");

        private final String value;

        MessagesScreens(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * First segment of the post-ad paths.
     */
    public enum PostType {
        New("post-ad"),
        Edit("edit-ad"),
        Renew("renew-ad"),
        Promote("promote-ad");

        private final String value;

        PostType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Sent as the ad_type parameter and used as the last segment of post-ad paths.
     */
    public enum AdType {
        Paid("paid"),
        Free("free"),
        Upgrade("upgrade");

        private final String value;

        AdType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Step segment of the post-ad paths.
     */
    public enum PostStep {
        Photos("photos"),
        Info("info"),
        SelectSubCategory("select-subcategory"),
        AdditionalInfo("additional-info"),
        Description("description"),
        ContactInfo("contact-info"),
        PublishingOptions("publishing-options"),
        VisibilityOptions("visibility-options"),
        PaymentInfo("payment-info"),
        PaymentMethod("payment-method"),
        Preview("preview"),
        Cart("cart"),
        Success("success"),
        Error("error");

        private final String value;

        PostStep(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values for the component parameter of select_component events. Values ending in "_" are
     * prefixes: Statistics gets the button value and an optional suffix appended in
     * trackStatisticsClickWithSuffix.
     */
    public enum Component {
        FullScreenPicture("fullscreen_picture"),
        BuyNow("buy_now"),
        Postulate("postulate"),
        Map("map"),
        Url("url"),
        Carfax("carfax"),
        ModifyButton("modify_button"),
        AddDetailsButton("add_details_button"),
        NewAdButton("new_ad_button"),
        ShareButton("share_button"),
        FacebookShareButton("facebook_share_button"),
        Category("category"),
        PostAnAdButton("post_an_ad_button"),
        LocationButton("location_button"),
        MyAdOption("my_ad_option_"),
        Interstitial("interstitial"),
        Statistics("statistics_button_"),
        TDInsurance("td_insurance");

        private final String value;

        Component(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Sent as notification_state.
     */
    public enum NotificationState {
        Displayed("displayed"),
        Tapped("tapped");

        private final String value;

        NotificationState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Appended directly after "statistics_button_", for example "statistics_button_renew".
     */
    public enum StatisticsButton {
        Show("show"),
        Promote("promote"),
        Renew("renew"),
        Upsell("upsell");

        private final String value;

        StatisticsButton(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Sent as notification_type.
     */
    public enum NotificationTrackingType {
        Chat("chat"),
        Listing("listing"),
        SavedSearch("saved_search"),
        SavedSearchSingleListing("saved_search_single_listing"),
        SavedSearchMultiListing("saved_search_multi_listings"),
        DeepLink("deeplink"),
        Upgrade("upgrade"),
        Unknown("unknown");

        private final String value;

        NotificationTrackingType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Sent as link_type in deeplink events.
     */
    public enum DeepLink {
        Home("home"),
        Messages("messages"),
        Conversation("conversation"),
        PostAnAd("post_an_ad"),
        Favorite("favorite"),
        MyProfile("my_profile"),
        SavedSearch("saved_search"),
        SavedSearches("saved_searches"),
        MyListings("my_listings"),
        MyListingAction("my_listing_action"),
        ListingDetail("listing_detail"),
        Search("search"),
        Unknown("unknown");

        private final String value;

        DeepLink(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values for item_list. Homepage holds a %s placeholder that still has to be filled with
     * String.format, and None is the one value the tracker leaves out of share and favourite
     * events.
     */
    public enum ListType {
        SearchResults("search results"),
        PeopleWhoAlsoViewed("people who also viewed"),
        OtherAdsFromThisAdvertiser("other ads from this advertiser"),
        AdvertiserInventory("advertiser inventory"),
        Homepage("homepage - %s"),
        FavoritesAll("favourites - all"),
        FavoritesCollection("favourites - collection"),
        Unknown("unknown"),
        None("none");

        private final String value;

        ListType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}

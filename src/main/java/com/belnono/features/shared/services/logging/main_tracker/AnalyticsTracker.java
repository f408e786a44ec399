/*
 * Sends analytics events to Firebase Analytics through one shared instance. Each public track
 * method fills a Bundle with event parameters and hands it to logEvent, which forwards it to
 * Firebase only once init has created the client, and then writes a debug log of it. Listing data
 * enters events in two shapes: buildAdBundle gives flat ad_* keys plus tracking-context values
 * under their plain keys, which addContextExtras merges into the event, and buildItemBundle gives
 * an item with dimension keys plus context values under their dimension keys. Screen names are
 * lower-cased paths, many built by Screens.
 */
package com.belnono.features.shared.services.logging.main_tracker;

import android.content.Context;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnono.data.objects.AdAdvertiserType;
import com.belnono.data.objects.AdState;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.MobileApiTrackingContext;
import com.belnono.data.objects.MobileApiTrackingContextValue;
import com.belnono.data.objects.Transaction;
import com.belnono.data.objects.TransactionItem;
import com.belnono.features.shared.services.logging.tracker.LeadType;
import com.belnono.features.shared.services.logging.tracker.LoginType;
import com.belnono.java.data_structures.Json;

import app.util.AppConfig;
import app.logging.Logger;
import tracking.ListingTrackingData;
import tracking.TrackingBatch;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Reached through getInstance, where the holder class creates the single instance the first time
 * it is accessed.
 */
public class AnalyticsTracker {
    /**
     * Stays null until init runs. Every use checks for null, so calls made before init still log
     * locally but send nothing to Firebase.
     */
    private FirebaseAnalytics analytics;

    public static AnalyticsTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Must run before events can reach Firebase. It also tags the user with platform_build, which
     * is "release" in production and "qa" otherwise.
     */
    public void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
        String buildEnvironment = getBuildEnvironment();
        analytics.setUserProperty("platform_build", buildEnvironment);
    }

    /**
     * An event named action in category, with the listing's items when there is one.
     */
    public void trackEvent(String action, String category, ListingTrackingData data) {
        Bundle bundle = new Bundle();
        bundle.putString("event_category", category);
        // When data is null, addContextExtras returns at once and no items are added, so only
        // event_category is sent.
        addContextExtras(bundle, data);
        if (data != null) {
            bundle.putBundle("items", buildItemBundle(data));
        }
        logEvent(action, bundle);
    }

    public void trackSignUp(LoginType type) {
        Bundle parameters = new Bundle();
        // The method value is the enum constant's name as written, not a lower-cased form.
        parameters.putString("method", type.name());
        logEvent("sign_up", parameters);
    }

    public void trackLogin(LoginType type) {
        Bundle parameters = new Bundle();
        parameters.putString("method", type.name());
        logEvent("login", parameters);
    }

    public void setUserId(String userId) {
        if(analytics != null) {
            analytics.setUserId(userId);
        }
    }

    public void trackScreenView(String screenName) {
        Bundle parameters = new Bundle();
        // toScreenName lower-cases the path, so "/About" is sent as "/about".
        parameters.putString("screen_name", toScreenName(screenName));
        logEvent("app_screen_view", parameters);
    }

    public void trackSearch(int resultsSize, String query, ListingSearchQuery searchQuery) {
        Bundle parameters = new Bundle();
        // A null query is sent as an empty term, and every term is cut to at most 100 characters.
        String searchTerm = query == null ? "" : query;
        String screenName = Screens.searchResultsPath(searchQuery);
        // The path carries the group and category ids in the query string, lower-cased here to
        // "domcatid" and "domgroupid".
        parameters.putString("screen_name", toScreenName(screenName));
        parameters.putString("search_term", truncateSearchTerm(searchTerm));
        parameters.putInt("num_search_results", resultsSize);

        // The group id is also sent as its own parameter under search_domcat_id, as text.
        if(searchQuery.getGroupId() != null) {
            parameters.putString("search_domcat_id", searchQuery.getGroupId().toString());
        }

        logEvent("search", parameters);
    }

    public void trackSelectContent(TrackingBatch trackingBatch) {
        ArrayList<Bundle> itemParameters = new ArrayList<>();
        List<ListingTrackingData> items = trackingBatch.getItems();
        // Only the first listing of the batch is reported. Its 1-based index is the batch type
        // plus one.
        ListingTrackingData firstItem = items.get(0);
        itemParameters.add(itemWithIndex(firstItem, trackingBatch.getType()));
        Bundle parameters = new Bundle();
        parameters.putString("screen_name", toScreenName(trackingBatch.getTitle()));
        parameters.putParcelableArrayList("items", itemParameters);
        parameters.putString("item_list", trackingBatch.getSubtitle());

        addContextExtras(parameters, firstItem);

        logEvent("select_content", parameters);
    }

    public void trackStatisticsClick(String screenName, ListingTrackingData listingTrackingData, Screens.StatisticsButton button) {
        trackStatisticsClickWithSuffix(screenName, listingTrackingData, button, null);
    }

    public void trackStatisticsClickWithSuffix(String screenName,
                                               ListingTrackingData listingTrackingData,
                                               Screens.StatisticsButton button,
                                               String suffix) {
        // Builds the component text. For example, button Show with suffix "x" gives
        // "statistics_button_show_x", and a null suffix gives "statistics_button_show".
        suffix = suffix == null ? "" : "_" + suffix;
        String component = Screens.Component.Statistics.getValue() + button.getValue() + suffix;
        trackSelectComponent(screenName, listingTrackingData, component, "select_component");
    }

    public void trackViewItem(ListingTrackingData listingTrackingData) {
        Bundle adBundle = buildAdBundle(listingTrackingData);
        // Sends the flat ad keys rather than an items bundle, with the ad-details path
        // "/ad-details/" as the screen.
        adBundle.putString("screen_name", toScreenName(Screens.adDetailsPath()));

        addContextExtras(adBundle, listingTrackingData);
        logEvent("view_item", adBundle);
    }

    public void trackViewItemList(TrackingBatch trackingBatch) {
        List<ListingTrackingData> items = trackingBatch.getItems();

        // An empty batch sends no event.
        if(items.size() == 0) {
            return;
        }

        // Items are sent in events of at most ten, indexed continuously across events
        int numPages = (int) Math.ceil(((float) items.size()) / 10);
        // The running index starts at the batch type and is never reset between pages. For a type
        // of 0 and 23 items, numPages is ceil(2.3) = 3, so the events hold 10, 10 and 3 items
        // indexed 1 to 23.
        int index = trackingBatch.getType();
        for (int i = 0; i < numPages; i++) {
            int start = 10 * i;
            // Clamps the last page to the end of the list.
            int end = Math.min(start + 10, items.size());

            ArrayList<Bundle> itemArrayList = new ArrayList<>();

            for (ListingTrackingData listingTrackingData : items.subList(start, end)) {
                itemArrayList.add(itemWithIndex(listingTrackingData, index));
                index++;
            }

            Bundle bundle = new Bundle();
            bundle.putString("screen_name", toScreenName(trackingBatch.getTitle()));
            bundle.putParcelableArrayList("items", itemArrayList);
            bundle.putString("item_list", trackingBatch.getSubtitle());

            logEvent("view_item_list", bundle);
        }
    }

    /**
     * The caller picks the event name. Listing keys and items are added only when data is
     * non-null.
     */
    public void trackSelectComponent(String screenName, ListingTrackingData data, String component, String event) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", toScreenName(screenName));
        bundle.putString("component", component);

        addContextExtras(bundle, data);

        if(data != null) {
            bundle.putBundle("items", buildItemBundle(data));
        }

        logEvent(event, bundle);
    }

    public void trackDeepLink(Screens.DeepLink type, String url, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("link_type", type.getValue());

        if(action != null) {
            bundle.putString("link_action", action);
        }

        // Each query parameter whose name and value are both non-empty, as parsed by
        // UrlQuerySanitizer, becomes its own event parameter. For example, "?ref=mail&id=" adds
        // ref=mail and drops id. A repeated name keeps the last value, because Bundle keys are
        // replaced.
        if(!TextUtils.isEmpty(url)) {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
            List<UrlQuerySanitizer.ParameterValuePair> params = sanitizer.getParameterList();
            for (UrlQuerySanitizer.ParameterValuePair pair : params) {
                if(!TextUtils.isEmpty(pair.mParameter) && !TextUtils.isEmpty(pair.mValue)) {
                    bundle.putString(pair.mParameter, pair.mValue);
                }
            }
        }

        logEvent("deeplink", bundle);
    }

    public void trackAdShare(String screenName, String listType, ListingTrackingData data, String resolveInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", toScreenName(screenName));
        bundle.putBundle("items", buildItemBundle(data));

        // This check compares with the constant's name "None". trackFavourite compares with its
        // value "none" instead, so each method leaves out item_list only for its own spelling.
        if(listType != null && !Screens.ListType.None.name().equals(listType)) {
            bundle.putString("item_list", listType);
        }

        if(!TextUtils.isEmpty(resolveInfo)) {
            bundle.putString("share_method", resolveInfo);
        }

        logEvent("ad_share", bundle);
    }

    public void trackFavourite(String screenName, String listType, ListingTrackingData data) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", toScreenName(screenName));

        if(listType != null && !listType.equals(Screens.ListType.None.getValue())) {
            bundle.putString("item_list", listType);
        }

        bundle.putBundle("items", buildItemBundle(data));
        logEvent("ad_favourite", bundle);
    }

    public void trackNotification(Screens.NotificationTrackingType type, Screens.NotificationState state) {
        Bundle bundle = new Bundle();
        bundle.putString("notification_type", type.getValue());
        bundle.putString("notification_state", state.getValue());
        logEvent("notification", bundle);
    }

    public void trackPostAdSuccess(String screenName, ListingTrackingData data, Screens.AdType type, boolean isUsingVip, boolean isUsingCredits) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", type.getValue());
        // Both flags are sent as the text "yes" or "no".
        bundle.putString("upsell_purchased", yesNo(isUsingVip));
        bundle.putString("credits_used", yesNo(isUsingCredits));
        bundle.putString("screen_name", toScreenName(screenName));
        addContextExtras(bundle, data);

        logEvent("post_ad_success", bundle);
    }

    public void trackLeadPurchase(ListingTrackingData data, LeadType leadType) {
        Bundle item = buildItemBundle(data);
        // The item gets quantity 1, metric7 and metric8 set to 1, and one lead-specific metric set
        // to 1: metric10 for email, metric11 for phone, and metric12 for any other type.
        item.putLong("quantity", 1);
        item.putDouble("metric7", 1);
        item.putDouble("metric8", 1);
        item.putDouble(leadMetricKey(leadType), 1);

        Bundle event = buildAdBundle(data);
        // The action follows the same lead-type split as the metric: email, call, or chat for any
        // other type.
        event.putString("action", getLeadClickEvent(leadType));
        event.putString("screen_name", toScreenName(Screens.adDetailsPath()));
        event.putBundle("items", item);
        // Each call creates a new random id, such as "AD-" followed by an upper-cased UUID. The
        // value is the listing price in CAD.
        event.putString("transaction_id", generateTransactionId());
        event.putDouble("value", data.getPriceValue());
        event.putString("currency", "CAD");

        logEvent("ecommerce_purchase", event);
    }

    public void trackPurchase(Transaction transaction, String screenName) {
        ArrayList<Bundle> trackingItems = new ArrayList<>();

        // Sends one item per transaction item, each with quantity 1. Names are cut to 100
        // characters, and a null tracking price is sent as 0.
        for (TransactionItem transactionItem : transaction.getItems()) {
            Bundle b = new Bundle();
            b.putString("item_id", transactionItem.getCode());
            b.putString("item_name", truncateSearchTerm(transactionItem.getProductTrackingName()));
            b.putString("item_category", transactionItem.getTransactionItemProductType());
            b.putDouble("price", valueOrZero(transactionItem.getTrackingPriceValue()));
            b.putString("currency", "CAD");
            b.putLong("quantity", 1);
            trackingItems.add(b);
        }

        Bundle bundle = new Bundle();
        bundle.putString("action", "paid_ad_purchased");
        bundle.putString("screen_name", toScreenName(screenName));
        bundle.putParcelableArrayList("items", trackingItems);
        // The order id gets a "SELL-" prefix, so order 123 becomes "SELL-123".
        bundle.putString("transaction_id", String.format("SELL-%s", transaction.getTrackingOrderId()));
        bundle.putDouble("value", transaction.getSubtotal());
        bundle.putDouble("tax", transaction.getTaxesTotal());
        bundle.putString("currency", "CAD");
        bundle.putString("ad_type", Screens.AdType.Paid.getValue());

        logEvent("ecommerce_purchase", bundle);
    }

    public void trackUpgradeSuccess(String screenName, ListingTrackingData trackingData) {
        // Uses the flat ad keys of the listing, marked as a paid ad with the upsell purchased.
        Bundle bundle = buildAdBundle(trackingData);
        bundle.putString("ad_type", Screens.AdType.Paid.getValue());
        bundle.putString("screen_name", toScreenName(screenName));
        bundle.putString("upsell_purchased", "yes");

        logEvent("upgrade_ad_success", bundle);
    }

    private String yesNo(boolean b) {
        return b ? "yes" : "no";
    }

    /**
     * The debug log is written whether or not Firebase is initialized.
     */
    private void logEvent(String eventName, Bundle bundle) {
        if(analytics != null) {
            analytics.logEvent(eventName, bundle);
        }

        logDebug(eventName, bundle);
    }

    private void logDebug(String eventName, Bundle bundle) {
        // Serializes the whole bundle with the pretty JSON printer and logs it under the tag
        // LPCFirebase.
        String jsonBundle = Json.getPrettyJson().toJson(bundle);
        Logger.debug("LPCFirebase", String.format(" \nEvent : %s\n%s", eventName, jsonBundle));
    }

    /**
     * Merges the flat ad keys into the event. putAll overwrites any key of the same name that the
     * bundle already holds.
     */
    private void addContextExtras(Bundle bundle, ListingTrackingData listingTrackingData) {
        if(listingTrackingData == null) {
            return;
        }

        Bundle adBundle = buildAdBundle(listingTrackingData);
        bundle.putAll(adBundle);
    }

    /**
     * Copies the string, long and double context maps under each value's plain key. This is the
     * event-level form used by buildAdBundle.
     */
    private void putContextValues(Bundle bundle, ListingTrackingData trackingData) {
        MobileApiTrackingContext trackingContext = trackingData.getTrackingContext();

        for (Map.Entry<MobileApiTrackingContextValue, String> next : trackingContext.getStrings().entrySet()) {
            bundle.putString(next.getKey().getKey(), next.getValue());
        }

        for (Map.Entry<MobileApiTrackingContextValue, Long> next : trackingContext.getLongs().entrySet()) {
            bundle.putLong(next.getKey().getKey(), next.getValue());
        }

        for (Map.Entry<MobileApiTrackingContextValue, Double> next : trackingContext.getDoubles().entrySet()) {
            bundle.putDouble(next.getKey().getKey(), next.getValue());
        }
    }

    /**
     * Copies the same three maps as putContextValues, but under each value's dimension key. This
     * is the item-level form used by buildItemBundle.
     */
    private void putContextDimensions(Bundle bundle, ListingTrackingData trackingData) {
        MobileApiTrackingContext trackingContext = trackingData.getTrackingContext();

        for (Map.Entry<MobileApiTrackingContextValue, String> next : trackingContext.getStrings().entrySet()) {
            bundle.putString(next.getKey().getDimensionKey(), next.getValue());
        }

        for (Map.Entry<MobileApiTrackingContextValue, Long> next : trackingContext.getLongs().entrySet()) {
            bundle.putLong(next.getKey().getDimensionKey(), next.getValue());
        }

        for (Map.Entry<MobileApiTrackingContextValue, Double> next : trackingContext.getDoubles().entrySet()) {
            bundle.putDouble(next.getKey().getDimensionKey(), next.getValue());
        }
    }

    private String toScreenName(String title) {
        // Uses the default locale of String.toLowerCase.
        return title.toLowerCase();
    }

    private String truncateSearchTerm(String searchTerm) {
        return StringUtils.truncate(searchTerm, 100);
    }

    private Bundle itemWithIndex(ListingTrackingData trackingData, int index) {
        Bundle item = buildItemBundle(trackingData);
        // Stores the index as 1-based, so position 0 is sent as 1.
        item.putLong("index", index + 1);
        return item;
    }

    private Bundle buildAdBundle(ListingTrackingData trackingData) {
        Bundle ad = new Bundle();
        ad.putString("ad_advertiser_type", advertiserTypeValue(trackingData.getAdvertiserType()));
        // Joins group and category names as "group - category", for example "Vehicles - Cars".
        ad.putString("ad_category", combineNames(trackingData.getGroupTrackingName(), trackingData.getCategoryTrackingName()));
        ad.putString("ad_condition", conditionName(trackingData.getConditionState()));
        ad.putString("ad_id", trackingData.getListingId());
        ad.putString("ad_region_id", trackingData.getCityTrackingRegionId());

        // ad_dealer_id is present only when the advertiser has an external id.
        if(trackingData.getAdvertiserExternalId() != null) {
            ad.putString("ad_dealer_id", trackingData.getAdvertiserExternalId());
        }

        putContextValues(ad, trackingData);

        return ad;
    }

    private String conditionName(AdState adState) {
        // A missing condition is reported as "NA".
        if(adState == null) {
            adState = AdState.NA;
        }

        return adState.name();
    }

    private String brandOrOwner(long advertiserId, boolean listingOwner) {
        // The listing owner's own items are branded "OWNER". For anyone else the brand is the
        // advertiser id as text, for example 42 becomes "42".
        if(listingOwner) {
            return "OWNER";
        } else  {
            return String.valueOf(advertiserId);
        }
    }

    private String leadMetricKey(LeadType type) {
        switch (type) {
            case email:
                return "metric10";
            case phone:
                return "metric11";
            default:
                return "metric12";
        }
    }

    private String getLeadClickEvent(LeadType leadType) {
        switch (leadType) {
            case email:
                return "ad_click_to_email";
            case phone:
                return "ad_click_to_call";
            default:
                return "ad_click_to_chat";
        }
    }

    /**
     * Public so that Screens can use the same text in post-ad paths. CORPORATE maps to "MERCHANT",
     * and every other type, null included, maps to "OWNER".
     */
    public String advertiserTypeValue(AdAdvertiserType type) {
        if(type == AdAdvertiserType.CORPORATE) {
            return "MERCHANT";
        }

        return "OWNER";
    }

    private String getBuildEnvironment() {
        return AppConfig.isProduction() ? "release" : "qa";
    }

    private String combineNames(String groupName, String categoryName) {
        return String.format("%s - %s", groupName, categoryName);
    }

    private Bundle buildItemBundle(ListingTrackingData trackingData) {
        Bundle item = new Bundle();
        item.putString("item_id", trackingData.getListingId());
        item.putString("item_name", combineNames(trackingData.getGroupTrackingName(), trackingData.getCategoryTrackingName()));
        item.putString("item_brand", brandOrOwner(trackingData.getAdvertiserId(), trackingData.isListingOwner()));
        item.putDouble("price", trackingData.getPriceValue());
        item.putString("currency", "CAD");
        // dimension20, 22 and 23 repeat ad_advertiser_type, ad_condition and ad_region_id from
        // buildAdBundle. dimension28 repeats ad_dealer_id and, like it, is sent only when an
        // external id exists.
        item.putString("dimension20", advertiserTypeValue(trackingData.getAdvertiserType()));
        item.putString("dimension22", conditionName(trackingData.getConditionState()));
        item.putString("dimension23", trackingData.getCityTrackingRegionId());

        if(trackingData.getAdvertiserExternalId() != null) {
            item.putString("dimension28", trackingData.getAdvertiserExternalId());
        }

        putContextDimensions(item, trackingData);
        return item;
    }

    private String generateTransactionId() {
        return String.format("AD-%s", UUID.randomUUID().toString().toUpperCase());
    }

    private double valueOrZero(Double value) {
        // Unboxes the value, with null becoming 0.
        return value == null ? 0 : value;
    }

    /**
     * The nested class is initialized only on the first getInstance call, and JVM class
     * initialization runs the field initializer once.
     */
    private static class InstanceHolder {
        final static AnalyticsTracker instance = new AnalyticsTracker();
    }
}

/*
 * Static facade that forwards analytics calls to one shared MainTracker instance, so callers never
 * hold a tracker themselves. Each method maps its arguments onto a single tracker call. At most it
 * adds a fixed event-type string, looks up a component label, converts a ListingDetail to
 * ListingTrackingData, or lowercases a source. No state is kept besides the tracker reference, so
 * the methods can be called in any order.
 */
package tracking2;

import app.util.DeviceUtils;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.services.logging.tracker.LeadType;
import com.belnono.features.shared.services.logging.tracker.LoginType;
import tracking.ListingTrackingData;
import tracking.TrackingBatch;

public class AnalyticsTracker {

    // region Fields
    //~
    private static final com.belnono.features.shared.services.logging.main_tracker.AnalyticsTracker tracker =
            com.belnono.features.shared.services.logging.main_tracker.AnalyticsTracker.getInstance();
    //~
    // endregion

    // region Public Static Methods
    //~
    public static void logImpressionComponent(String label, ListingTrackingData trackingData, Screens.Component component) {
        // All four component loggers funnel into trackSelectComponent and differ only in the fixed
        // event-type string and whether listing data is passed; this one sends
        // "impression_component" with the given listing data.
        tracker.trackSelectComponent(label, trackingData, component.getValue(), "impression_component");
    }

    public static void logListingEvent(String action, String category, ListingTrackingData trackingData) {
        // Arguments go through unchanged, so the tracker receives action, category and data in
        // that order.
        tracker.trackEvent(action, category, trackingData);
    }

    public static void logLead(ListingDetail listingDetail, LeadType leadType) {
        // The detail is converted first so the tracker gets the same ListingTrackingData shape
        // that the data-taking methods pass in.
        ListingTrackingData trackingData = ListingTrackingData.fromListingDetail(listingDetail);

        tracker.trackLeadPurchase(trackingData, leadType);
    }

    public static void logPostAdSuccess(String label, ListingTrackingData trackingData, Screens.AdType adType, boolean planPremium,
                                 boolean hasUpsell) {
        // Both flags are passed as given; the tracker call is trackPostAdSuccess.
        tracker.trackPostAdSuccess(label, trackingData, adType, planPremium, hasUpsell);
    }

    public static void logUpgradeSuccess(String label, ListingTrackingData trackingData) {
        // Forwards the label and listing data to trackUpgradeSuccess unchanged.
        tracker.trackUpgradeSuccess(label, trackingData);
    }

    public static void logLoginStart(LoginType type) {
        tracker.trackLogin(type);
    }

    public static void logNotification(Screens.NotificationTrackingType type,
                                       Screens.NotificationState notificationState) {
        tracker.trackNotification(type, notificationState);
    }

    public static void logPurchase(ListingRequestFactory factory) {
        // Reads both values from the factory; a factory made only by ListingRequestFactory.create
        // has a null transaction, since only withTransaction sets it.
        tracker.trackPurchase(factory.getTransaction(), factory.getScreenName());
    }

    public static void logSignUp(LoginType type) {
        // Completion is reported through trackSignUp, while the start, in logLoginStart, goes
        // through trackLogin.
        tracker.trackSignUp(type);
    }

    public static void logScreen(String path) {
        tracker.trackScreenView(path);
    }

    public static void logSearch(int resultsSize, String query, ListingSearchQuery searchQuery) {
        tracker.trackSearch(resultsSize, query, searchQuery);
    }

    public static void logSelectComponent(String label, Screens.Component component) {
        // Passes null listing data, so the event carries only the label and component label;
        // logSelectListingComponent is the variant with listing data.
        tracker.trackSelectComponent(label, null, component.getValue(), "select_component");
    }

    public static void logViewListingComponent(String label, ListingTrackingData trackingData, Screens.Component component) {
        // Same "view_component" type as logViewComponent, but with listing data attached.
        tracker.trackSelectComponent(label, trackingData, component.getValue(), "view_component");
    }

    public static void logViewComponent(String label, Screens.Component component) {
        tracker.trackSelectComponent(label, null, component.getValue(), "view_component");
    }

    public static void logSelectListingComponent(String label, ListingTrackingData trackingData, Screens.Component component) {
        tracker.trackSelectComponent(label, trackingData, component.getValue(), "select_component");
    }

    public static void logSelectContent(TrackingBatch trackingBatch) {
        tracker.trackSelectContent(trackingBatch);
    }

    public static void logUserId(String userId) {
        // The user id is handed to setUserId rather than to an event call; logSession writes the same
        // setting from the device GCM token.
        tracker.setUserId(userId);
    }

    public static void logAdShare(String action, String category, ListingTrackingData trackingData, String label) {
        // The extra label is passed through to trackAdShare.
        tracker.trackAdShare(action, category, trackingData, label);
    }

    public static void logViewItem(ListingDetail listingDetail) {
        ListingTrackingData trackingData = ListingTrackingData.fromListingDetail(listingDetail);

        tracker.trackViewItem(trackingData);
    }

    public static void logViewItemList(TrackingBatch trackingBatch) {
        // The batch goes to trackViewItemList, whereas logSelectContent sends a batch to
        // trackSelectContent.
        tracker.trackViewItemList(trackingBatch);
    }

    public static void logDeepLinkWithSource(Screens.DeepLink deepLink, String label, String source) {
        // Only a non-null source is lowercased, e.g. "Email" becomes "email"; null passes through
        // as is, which is also what logDeepLink sends.
        if (source != null) {
            source = source.toLowerCase();
        }

        tracker.trackDeepLink(deepLink, label, source);
    }

    public static void logDeepLink(Screens.DeepLink deepLink, String label) {
        tracker.trackDeepLink(deepLink, label, null);
    }

    public static void logSession() {
        // The user id is taken from DeviceUtils.getGcmToken at the moment of the call.
        tracker.setUserId(DeviceUtils.getGcmToken());
    }
    //~
    // endregion

    // region Screen-side names
    //~
    // The screens call the facade under these names; each one forwards to the tracker call of the
    // log* method beside it that does the same work.
    public static void trackScreen(String path) {
        logScreen(path);
    }

    public static void trackDeepLink(Screens.DeepLink deepLink, String url) {
        logDeepLink(deepLink, url);
    }

    public static void trackDeepLinkAction(Screens.DeepLink deepLink, String url, String action) {
        logDeepLinkWithSource(deepLink, url, action);
    }

    public static void trackNotification(Screens.NotificationTrackingType type, Screens.NotificationState state) {
        logNotification(type, state);
    }

    /** A tap on a component: "select_component". */
    public static void trackClick(String screen, ListingTrackingData trackingData, Screens.Component component) {
        logSelectListingComponent(screen, trackingData, component);
    }

    /** A tap on a screen's component with no listing. */
    public static void trackClick(String screen, Screens.Component component) {
        logSelectComponent(screen, component);
    }

    /** A listing tapped in a list: "select_content". */
    public static void trackClick(TrackingBatch trackingBatch) {
        logSelectContent(trackingBatch);
    }

    public static void trackComponentTap(String screen, ListingTrackingData trackingData, Screens.Component component) {
        logSelectListingComponent(screen, trackingData, component);
    }

    public static void trackComponentClick(String screen, ListingTrackingData trackingData, Screens.Component component) {
        logSelectListingComponent(screen, trackingData, component);
    }

    public static void track(String screen, ListingTrackingData trackingData, Screens.Component component) {
        logSelectListingComponent(screen, trackingData, component);
    }

    /** A component come into view: "view_component". */
    public static void trackComponentView(String screen, ListingTrackingData trackingData, Screens.Component component) {
        logViewListingComponent(screen, trackingData, component);
    }

    public static void trackImpression(String screen, ListingTrackingData trackingData, Screens.Component component) {
        logViewListingComponent(screen, trackingData, component);
    }

    /** A component shown: "impression_component". */
    public static void trackComponentShown(String screen, ListingTrackingData trackingData, Screens.Component component) {
        logImpressionComponent(screen, trackingData, component);
    }

    public static void trackComponentImpression(String screen, ListingTrackingData trackingData, Screens.Component component) {
        logImpressionComponent(screen, trackingData, component);
    }

    /** Listings seen in a list: "view_item_list". */
    public static void trackImpressions(TrackingBatch trackingBatch) {
        logViewItemList(trackingBatch);
    }

    public static void trackListImpressions(TrackingBatch trackingBatch) {
        logViewItemList(trackingBatch);
    }

    public static void trackListingImpressions(TrackingBatch trackingBatch) {
        logViewItemList(trackingBatch);
    }

    public static void trackBatch(TrackingBatch trackingBatch) {
        logViewItemList(trackingBatch);
    }

    /** A listing picked from a list, at the batch's index: "select_content". */
    public static void trackListingClick(TrackingBatch trackingBatch) {
        logSelectContent(trackingBatch);
    }

    public static void trackBatchWithIndex(TrackingBatch trackingBatch) {
        logSelectContent(trackingBatch);
    }

    public static void trackShare(String screen, String listType, ListingTrackingData trackingData, String shareMethod) {
        logAdShare(screen, listType, trackingData, shareMethod);
    }

    public static void trackListType(String screen, String listType, ListingTrackingData trackingData, String shareMethod) {
        logAdShare(screen, listType, trackingData, shareMethod);
    }

    public static void trackAddToFavorites(String screen, String listType, ListingTrackingData trackingData) {
        tracker.trackFavourite(screen, listType, trackingData);
    }

    public static void trackFavoriteAdded(String screen, String listType, ListingTrackingData trackingData) {
        tracker.trackFavourite(screen, listType, trackingData);
    }

    public static void trackSearch(int resultsSize, String query, ListingSearchQuery searchQuery) {
        logSearch(resultsSize, query, searchQuery);
    }

    public static void trackLead(ListingDetail listingDetail, LeadType leadType) {
        logLead(listingDetail, leadType);
    }

    public static void trackListingView(ListingDetail listingDetail) {
        logViewItem(listingDetail);
    }

    public static void setUserId(String userId) {
        logUserId(userId);
    }

    /** Forgets the member (logout). */
    public static void clearUserId() {
        logUserId(null);
    }

    public static void reset() {
        clearUserId();
    }
    //~
    // endregion

    // region Member, post-ad and timing names
    //~
    public static void setMemberId(String memberId) {
        logUserId(memberId);
    }

    public static void trackLogin(LoginType type) {
        logLoginStart(type);
    }

    public static void trackRegistration(LoginType type) {
        logSignUp(type);
    }

    public static void trackScreenView(String path) {
        logScreen(path);
    }

    public static void trackPurchase(ListingRequestFactory factory) {
        logPurchase(factory);
    }

    public static void trackUpgradeSuccess(String screen, ListingTrackingData trackingData) {
        logUpgradeSuccess(screen, trackingData);
    }

    public static void trackListingSuccess(String screen, ListingTrackingData trackingData, Screens.AdType adType,
                                           boolean planPremium, boolean hasUpsell) {
        logPostAdSuccess(screen, trackingData, adType, planPremium, hasUpsell);
    }

    private static final java.util.Map<String, Long> traceStarts = new java.util.HashMap<>();

    /**
     * Starts timing the named operation of owner; stopTrace writes its duration to the debug log.
     */
    public static void startTrace(Object owner, String name) {
        synchronized (traceStarts) {
            traceStarts.put(System.identityHashCode(owner) + "/" + name, android.os.SystemClock.elapsedRealtime());
        }
    }

    public static void stopTrace(Object owner, String name) {
        Long start;
        synchronized (traceStarts) {
            start = traceStarts.remove(System.identityHashCode(owner) + "/" + name);
        }
        if (start != null) {
            app.logging.Logger.debug("Trace", name + ": " + (android.os.SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
    //~
    // endregion

}

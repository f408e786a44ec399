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
    private static final com.belnono.features.shared.services.logging.main_tracker.MainTracker tracker =
            com.belnono.features.shared.services.logging.main_tracker.MainTracker.getInstance();
    //~
    // endregion

    // region Public Static Methods
    //~
    public static void logImpressionComponent(String label, ListingTrackingData trackingData, Screens.Component component) {
        // All four component loggers funnel into trackSelectComponent and differ only in the fixed
        // event-type string and whether listing data is passed; this one sends
        // "impression_component" with the given listing data.
        tracker.trackSelectComponent(label, trackingData, component.label(), "impression_component");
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

    public static void logAdView(String label, ListingTrackingData trackingData, Screens.AdType adType, boolean planPremium,
                                 boolean hasUpsell) {
        // Both flags are passed as given; the tracker call is trackPostAdSuccess.
        tracker.trackPostAdSuccess(label, trackingData, adType, planPremium, hasUpsell);
    }

    public static void logListingView(String label, ListingTrackingData trackingData) {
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

    public static void logTrackingContext(ListingRequestFactory factory) {
        // Reads both values from the factory; a factory made only by ListingRequestFactory.create
        // has a null transaction, since only withTransaction sets it.
        tracker.trackPurchase(factory.getTransaction(), factory.getScreenName());
    }

    public static void logLoginComplete(LoginType type) {
        // Completion is reported through trackSignUp, while the start, in logLoginStart, goes
        // through trackLogin.
        tracker.trackSignUp(type);
    }

    public static void logScreen(String path) {
        tracker.trackScreenView(path);
    }

    public static void logSearch(int context, String categoryTitle, ListingSearchQuery searchQuery) {
        tracker.trackSearch(context, categoryTitle, searchQuery);
    }

    public static void logSelectComponent(String label, Screens.Component component) {
        // Passes null listing data, so the event carries only the label and component label;
        // logSelectListingComponent is the variant with listing data.
        tracker.trackSelectComponent(label, null, component.label(), "select_component");
    }

    public static void logViewListingComponent(String label, ListingTrackingData trackingData, Screens.Component component) {
        // Same "view_component" type as logViewComponent, but with listing data attached.
        tracker.trackSelectComponent(label, trackingData, component.label(), "view_component");
    }

    public static void logViewComponent(String label, Screens.Component component) {
        tracker.trackSelectComponent(label, null, component.label(), "view_component");
    }

    public static void logSelectListingComponent(String label, ListingTrackingData trackingData, Screens.Component component) {
        tracker.trackSelectComponent(label, trackingData, component.label(), "select_component");
    }

    public static void logTrackingEvent(TrackingBatch trackingBatch) {
        tracker.trackSelectContent(trackingBatch);
    }

    public static void logNamedEvent(String name) {
        // The name is handed to setUserId rather than to an event call; logSession writes the same
        // setting from the device GCM token.
        tracker.setUserId(name);
    }

    public static void logFullEvent(String action, String category, ListingTrackingData trackingData, String label) {
        // The extra label is passed through to trackAdShare.
        tracker.trackAdShare(action, category, trackingData, label);
    }

    public static void logListingDetail(ListingDetail listingDetail) {
        ListingTrackingData trackingData = ListingTrackingData.fromListingDetail(listingDetail);

        tracker.trackViewItem(trackingData);
    }

    public static void logTrackedEvent(TrackingBatch trackingBatch) {
        // The batch goes to trackViewItemList, whereas logTrackingEvent sends a batch to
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

}

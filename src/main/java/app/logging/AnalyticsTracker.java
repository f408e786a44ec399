/*
 * Wraps analytics and crash reporting for the app behind a single shared instance. Firebase
 * Analytics events go through an instance that init must set, except logAdManagerSuccess, which
 * fetches its own. Ad load failures go to crash reporting through Logger. Listing and memory
 * events are assembled with small builder classes, and each event is a name plus a map of
 * parameters, handed to a fresh EventSender. Separately, the tracker keeps a timestamp that limits
 * some actions to one every 30 seconds.
 */
package app.logging;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnono.data.requestobjects.ListingCreateRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.ads.LoadAdError;
import time.DateProvider;
import system.memory.MemoryUtils;

public class AnalyticsTracker {
  // Data

  private FirebaseAnalytics analytics;

  /**
   * Starts at construction time, so the first interval check after creation passes only once 30
   * seconds have elapsed.
   */
  private long lastEventTime = DateProvider.now();

  // Singleton

  private static class InstanceHolder {
    /**
     * The holder class is initialised on the first getInstance call. JVM class initialisation
     * makes that creation lazy and single.
     */
    public static final AnalyticsTracker instance = new AnalyticsTracker();
  }

  // Constructor

  private AnalyticsTracker () {
    super();
  }

  public static AnalyticsTracker getInstance() {
    return InstanceHolder.instance;
  }

  // Methods

  private void logEvent (String name, Bundle details) {
    // Requires init to have run first, because analytics stays null until then.
    analytics.logEvent(name, details);
    Logger.debug("DevMetrics", name);
  }

  public boolean isIntervalElapsed() {
    final long now = DateProvider.now();
    final long INTERVAL = TimeUnit.SECONDS.toMillis(30);
    // The comparison is strict. With lastEventTime 1000, a now of 31000 returns false and 31001
    // returns true, and a true result restarts the window from now.
    if(now > lastEventTime + INTERVAL) {
      lastEventTime = now;
      return true;
    }
    return false;
  }

  public void init(Context context) {
    analytics = FirebaseAnalytics.getInstance(context);
  }

  /* Crashlytics logging */
  public void logAdManagerError(String adUnitId, LoadAdError error) {
    String errorText = (error == null) ? "null" : error.toString();
    // The exception message carries only the error code, or the text "null". The full error text
    // goes into a custom key.
    String msg = "AdManagerRequest - " + ((error != null) ? error.getCode() : "null");

    Logger.recordLog("AdManagerScreen", adUnitId);
    Logger.recordLog("AdManagerRequest", errorText);
    Logger.recordException(new Exception(msg));
  }

  /* Firebase analytics logging */
  public void logAdManagerSuccess(Context context, String identifier) {
    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
    // The identifier must be non-null. It is lowercased, so "Home" and "HOME" log the same event
    // name.
    String eventName = "ad_manager_request_success_" + identifier.toLowerCase();
    analytics.logEvent(eventName, new Bundle());
  }

  public void logListingCreate(long elapsedTimeMillis, ListingCreateRequest draft) {
    // The float division keeps fractions, so 2500 ms becomes 2.5 seconds.
    float elapsedTimeSeconds = (float)elapsedTimeMillis / 1000;
    String categoryId = String.valueOf(draft.getDetail().getCategoryId());
    String creditTypeCode = draft.getCreditTypeCode();

    EventSender.create().send(
            ListingEvent.create()
                    .withTimeSeconds(elapsedTimeSeconds)
                    .withCategoryId(categoryId)
                    .withCreditTypeCode(creditTypeCode)
    );
  }

  public void logListingModify(long elapsedTimeMillis, ListingCreateRequest draft) {
    float elapsedTimeSeconds = (float)elapsedTimeMillis / 1000;
    String categoryId = String.valueOf(draft.getDetail().getCategoryId());
    String creditTypeCode = draft.getCreditTypeCode();

    EventSender.create().send(
            ListingEvent.modify()
            .withTimeSeconds(elapsedTimeSeconds)
            .withCategoryId(categoryId)
            .withCreditTypeCode(creditTypeCode)
    );
  }

  public void logListingPurchase(long elapsedTimeMillis) {
    float elapsedTimeSeconds = (float)elapsedTimeMillis / 1000;
    EventSender.create().send(
            ListingEvent.purchase()
            .withTimeSeconds(elapsedTimeSeconds)
    );
  }

  public void logMemoryUsage() {
    long usedByteCount = MemoryUtils.usedMemoryMb();
    long totalByteCount = MemoryUtils.maxHeapMb();
    long remainingByteCount = MemoryUtils.availableMemoryMb();

    EventSender.create().send(
            new MemoryUsageEvent(totalByteCount)
              .withUsed(usedByteCount)
            .withRemaining(remainingByteCount)
    );
  }

  public void logNotificationCount() {
    logEvent("notification_count", null);
  }

  private static class EventBuilder {
    private String name;
    private Map<String, Object> params;

    public EventBuilder(final String eventName) {
      name = eventName;
      params = new HashMap<>();
    }

    public EventBuilder addParameter(final String key, final Object value) {
      // Parameters live in a HashMap, so repeating a key overwrites the earlier value.
      params.put(key, value);
      return this;
    }
  }

  @SuppressWarnings("unused")
  private static class EventSender {
    public static EventSender create() {
      return new EventSender();
    }

    @Deprecated
    private void send(final EventBuilder event) {
    }
  }

  public static class ListingEvent extends EventBuilder {
    private ListingEvent(final String eventName) {
      super(eventName);
    }

    private static ListingEvent create() {
      return new ListingEvent("Listing - Create");
    }

    private static ListingEvent modify() {
      return new ListingEvent("Listing - Modify");
    }

    private static ListingEvent purchase() {
      return new ListingEvent("Listing - Purchase");
    }

    private ListingEvent withCategoryId(String value) {
      // The cast holds because addParameter returns this, which is the ListingEvent itself.
      return (ListingEvent)addParameter("Category Id", value);
    }

    private ListingEvent withCreditTypeCode(String value) {
      return (ListingEvent)addParameter("Credit Type Code", value);
    }

    private ListingEvent withTimeSeconds(float value) {
      return (ListingEvent)addParameter("Time in Seconds", value);
    }
  }

  public static class MemoryUsageEvent extends EventBuilder {
    private MemoryUsageEvent(long totalMegaBytes) {
      super("Memory Usage - Phones with " + totalMegaBytes + " MB");
    }

    private MemoryUsageEvent withUsed(long sizeInMegaBytes) {
      return (MemoryUsageEvent)addParameter("Used", sizeInMegaBytes);
    }

    private MemoryUsageEvent withRemaining(long sizeInMegaBytes) {
      return (MemoryUsageEvent)addParameter("Remaining", sizeInMegaBytes);
    }
  }
}

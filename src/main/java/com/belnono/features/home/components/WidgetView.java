package com.belnono.features.home.components;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import app.location.LocationNotifier;
import app.location.LocationProvider;
import util.CollectionUtils;
import app.util2.ViewUtils;
import app.config.HomeManager;
import util.ArgsResolver;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.shared.services.location.LocationServiceModel;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.extensions.DefaultScrollView;
import home.widget.WidgetLoadCallback;
import home.widget.WidgetRefreshTask;
import tracking.ListingTrackingData;
import tracking.TrackingBatch;
import tracking2.AnalyticsTracker;

import base.BaseTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for one home-page widget: it holds the Widget model and adds timed reloads, reloads on
 * location change, and list-impression tracking while visible in the scroll parent. bind stores
 * the model, subscribes to location if the model asks for it, tracks impressions when due and
 * schedules a reload. bindWithoutRefresh only stores the model and unsubscribes from location.
 * onAttach and onDetach start and stop the reload timer, location updates and scroll listening.
 * Impressions are sent only when the current listings contain items missing from the last tracked
 * set, which is kept in persistedVariables.
 */
public abstract class WidgetView extends BaseTabLayout implements LocationNotifier.LocationListener, DefaultScrollView.ScrollListener {
    // Widget
    private com.belnono.data.objects.Widget widget;

    // Values kept by the widget between binds (the listings last tracked)
    private final Bundle persistedVariables = new Bundle();

    // Args
    private LocationServiceModel location;
    /**
     * The last location this widget reloaded for. It is null until the first change is handled in
     * onLocationChanged.
     */
    private DefaultScrollView parentScroll;
    private WidgetRefreshTask reloadTask;
    /**
     * Kept as a field so that onDetach can remove the exact Runnable posted by onAttach, which
     * waits 250ms before looking up the scroll parent.
     */
    private final Runnable scrollAttachTask = () -> notifyScrollAttached();

    public WidgetView(final Context context) {
        super(context);
    }

    @Override
    public void init(AttributeSet attrs) {

    }

    /**
     * Wraps the tracked list so it can be stored in the Bundle as a single Serializable value.
     */
    private final class Data implements Serializable {
        private final List<ListingSearchResult> trackedListings;

        public Data(final List<ListingSearchResult> trackedListings) {
            this.trackedListings = trackedListings;
        }
    }

    private boolean shouldTrack(com.belnono.data.objects.Widget widget) {
        return isVisibleInScroll() && hasTrackableContent(widget);
    }

    /**
     * cancel flags a task that may already be running, and removeCallbacks drops one still waiting
     * in the message queue.
     */
    private void cancelReload() {
        if (reloadTask != null) {
            reloadTask.cancel();
            removeCallbacks(reloadTask);
        }
    }

    private boolean hasLocationChanged() {
        final LocationServiceModel currentLocation = LocationProvider.getInstance().getLocation(getContext());
        final boolean locationChanged = !ArgsResolver.areEqual(location, currentLocation);

        return locationChanged;
    }

    private boolean hasTrackableContent(com.belnono.data.objects.Widget widget) {
        // A null widget or one with no contents is never tracked.
        if (widget == null || widget.getContents().size() == 0) {
            return false;
        }

        // Before anything has been tracked there is no stored entry, so the comparison is made
        // against an empty list.
        final List<ListingSearchResult> oldItems = getPersistedVariables().containsKey("ARG_TRACKED_LISTINGS") ?
                ((Data) getPersistedVariables().getSerializable("ARG_TRACKED_LISTINGS")).trackedListings : new ArrayList<ListingSearchResult>();
        final List<ListingSearchResult> currentItems = ListingSearchResult.from(widget);

        return CollectionUtils.hasNewItems(currentItems, oldItems);
    }

    private boolean isVisibleInScroll() {
        // Don't have parent
        if (getParentScroll() == null) {
            return true;
        }

        return ViewUtils.intersects(this, getParentScroll());
    }

    private void notifyScrollAttached() {
        if (getParentScroll() != null) {
            getParentScroll().addScrollListener(this);
        }
    }

    /**
     * Cancelling first keeps at most one reload pending. If the location differs from the stored
     * one, a delivery is requested with this view as the listener, which leads into
     * onLocationChanged.
     */
    private WidgetRefreshTask createReloadTask() {
        // Cancel old reload
        cancelReload();

        // Trigger location update
        if (hasLocationChanged()) {
            LocationNotifier.getInstance().deliverCurrentLocation(getContext(), this);
        }

        // Create new update task
        reloadTask = new WidgetRefreshTask(this);

        return reloadTask;
    }

    /**
     * The items are saved before reporting, so a later scroll with the same listings finds nothing
     * new and does not report them again. The list type is the Homepage format filled with the
     * lower-cased widget id.
     */
    private void trackImpressions(final com.belnono.data.objects.Widget widget) {
        // Compute data
        final List<ListingSearchResult> items = ListingSearchResult.from(widget);

        // Update ui
        setLastTrackedItems(items);

        // Track results
        AnalyticsTracker.trackListImpressions(new TrackingBatch(ListingTrackingData.fromSearchResults(items), Screens.homePath(), String.format(Screens.ListType.Homepage.getValue(), widget.getId().toLowerCase()), 0));
    }

    /**
     * The lookup result is cached once found. While no scroll parent is found, each call searches
     * the parents again.
     */
    private DefaultScrollView getParentScroll() {
        if (parentScroll == null) {
            parentScroll = ViewUtils.findParentOfClass(this, DefaultScrollView.class);
        }

        return parentScroll;
    }

    private void setLastTrackedItems(final List<ListingSearchResult> items) {
        getPersistedVariables().putSerializable("ARG_TRACKED_LISTINGS", new Data(items));
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // Verify if has widget
        if (widget != null) {
            // Schedule update
            scheduleReload();

            // Add location updates if needed
            if (widget.getReloadOnLocationUpdate()) {
                // Subscribes to location only for models that ask for it. onDetach unsubscribes in
                // every case.
                LocationNotifier.getInstance().add(this);
            }
        }

        // Add scroll events
        postDelayed(scrollAttachTask, 250);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Remove schedule update
        cancelReload();

        // Stop location updates
        LocationNotifier.getInstance().remove(this);

        // Remove scroll events
        removeCallbacks(scrollAttachTask);
        if (getParentScroll() != null) {
            getParentScroll().removeScrollListener(this);
        }
    }

    /**
     * The model is stored before shouldTrack, since tracking reads the new contents. Tracking
     * happens before the reload is scheduled.
     */
    public void bind(com.belnono.data.objects.Widget widget) {
        // Save widget
        this.widget = widget;

        // Listen location updates
        if (widget.getReloadOnLocationUpdate()) {
            LocationNotifier.getInstance().add(this);
        }

        // Track impressions
        if (shouldTrack(widget)) {
            trackImpressions(widget);
        }

        // Finally refresh
        scheduleReload();
    }

    public void refresh() {
        scheduleReload();
    }

    /**
     * No tracking and no reload timer are started here. WidgetsView uses this for widgets added
     * without a refresh.
     */
    public void bindWithoutRefresh(com.belnono.data.objects.Widget widget) {
        // Save widget
        this.widget = widget;

        // Stop location updates
        LocationNotifier.getInstance().remove(this);
    }

    /**
     * Requires a bound widget. A null timer means no automatic reload, and 30 seconds posts the
     * task after 30000ms. Each call replaces any pending task.
     */
    public void scheduleReload() {
        if (getWidget().getReloadTimerInSeconds() != null) {
            postDelayed(createReloadTask(), getWidget().getReloadTimerInSeconds() * 1000);
        }
    }

    /**
     * Nothing happens without a widget or when the location equals the last one handled. Otherwise
     * the pending timer is cancelled and the widget is fetched again by id, with the result
     * handled by WidgetLoadCallback.
     */
    @Override
    public void onLocationChanged(LocationServiceModel location) {
        // Verify if has widget
        if (getWidget() != null) {
            // Verify if location has changed
            if (!ArgsResolver.areEqual(this.location, location)) {
                // Update last location
                this.location = location;

                // Cancel reload
                cancelReload();

                // Get widget by id and replace on screen
                HomeManager.getInstance().getWidgetById(getContext(), getWidget().getId(), new WidgetLoadCallback(this));
            }
        }
    }

    /**
     * The Bundle lives as long as this view instance, so the tracked set survives rebinds.
     */
    public Bundle getPersistedVariables() {
        return persistedVariables;
    }

    public com.belnono.data.objects.Widget getWidget() {
        return widget;
    }

    /**
     * Every scroll event re-checks visibility and new content, so impressions are sent once the
     * widget scrolls into view with untracked items.
     */
    @Override
    public void onScrolled(DefaultScrollView scrollView) {
        // Verify if should track
        if (shouldTrack(widget)) {
            // Track if should
            trackImpressions(widget);
        }
    }
}

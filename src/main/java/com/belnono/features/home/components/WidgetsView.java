/*
 * Builds the home page as widget views inside contentLayout, one per Widget from HomeManager,
 * recorded by widget id in widgetViews. Loading has two steps. loadPlaceholders fetches with the
 * flag false and adds views without refreshing them, and its success then calls loadContent, which
 * fetches with the flag true and rebinds existing views or adds new ones. After each successful
 * content load, a page reload is scheduled for 60 seconds later unless ConfigKeyProvider has keys.
 * A network reconnect retries a load that never succeeded. Listeners must be set before widgets
 * are added, because each add copies the current listener into the new view.
 */
package com.belnono.features.home.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwner;

import app.config.HomeManager;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Widget;
import com.belnono.data.responses.WidgetResponse;
import com.belnono.features.shared.ui.components.other.custom_views.EmptyList;
import com.dralavik.belnono.app.R;
import keys.ConfigKeyProvider;
import features.home.holders.FeaturedWidgetViewHolder;
import features.home.holders.GalleryAdViewHolder;
import features.home.holders.ListingWidgetListingViewHolder;
import home.widget.WidgetsRefreshTask;
import listeners.FeaturedWidgetListener;
import listeners.WidgetListener;
import shared.notify.NetworkStateManager;
import widgets.ListingWidgetView;

import base.BaseTabLayout;

import java.util.HashMap;
import java.util.Map;

public class WidgetsView extends BaseTabLayout implements NetworkStateManager.NetworkStateListener {
    
    /**
     * True from loadPlaceholders until its callback finishes. While true, retryIfIdle does
     * nothing, which prevents overlapping placeholder loads.
     */
    private boolean loadingPlaceholders;
    /**
     * Refreshed on every loadContent. When true, no periodic reload is scheduled.
     */
    private boolean hasLocalItems;
    /**
     * Set to true by a successful load and to false only when the error view replaces empty
     * content. Reconnects retry only while it is false.
     */
    private boolean contentLoaded;
    /**
     * True until the first network-state callback. It lets a disconnected first callback show the
     * offline error.
     */
    private boolean firstLoad;

    /**
     * An id already present here is rebound instead of added again. An empty map is what
     * loadIfEmpty treats as no content.
     */
    private Map<String, WidgetView> widgetViews;

    // Widgets
    private PhotoListWidgetView.PhotoListViewAllClickListener photoListViewAllListener;
    private GalleryWidgetView.GalleryViewAllClickListener viewAllListener;
    private ListingWidgetListingViewHolder.ListingClickListener listingListener;
    private GalleryAdViewHolder.GalleryAdViewHolderListener adPlacementListener;
    private FeaturedWidgetViewHolder.FeaturedClickListener featuredListener;
    private EmptyList errorView;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;

    private WidgetsRefreshTask reloadTask;

    public WidgetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotoListViewAllClickListener(PhotoListWidgetView.PhotoListViewAllClickListener photoListViewAllListener) {
        this.photoListViewAllListener = photoListViewAllListener;
    }

    public void setListingWidgetViewHolderListener(ListingWidgetListingViewHolder.ListingClickListener listingClickDelegate) {
        this.listingListener = listingClickDelegate;
    }

    public void setGalleryWidgetAdPlacementViewHolderListener(GalleryAdViewHolder.GalleryAdViewHolderListener adPlacementListener) {
        this.adPlacementListener = adPlacementListener;
    }

    public void setFeaturedWidgetFeaturedViewHolderListener(FeaturedWidgetViewHolder.FeaturedClickListener featuredListener) {
        this.featuredListener = featuredListener;
    }

    public void setGalleryViewAllClickListener(GalleryWidgetView.GalleryViewAllClickListener viewAllClickListener) {
        this.viewAllListener = viewAllClickListener;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * triggerRefresh picks bind, which tracks and starts the widget's own reload timer, or
     * bindWithoutRefresh, which only stores the model.
     */
    private void addGalleryWidget(com.belnono.data.objects.Widget widget, int position, boolean triggerRefresh) {
        final GalleryWidgetView galleryWidgetBanner = new GalleryWidgetView(getContext());
        galleryWidgetBanner.setListingWidgetViewHolderListener(listingListener);
        galleryWidgetBanner.setGalleryWidgetAdPlacementViewHolderListener(adPlacementListener);

        if (triggerRefresh) {
            galleryWidgetBanner.bind(widget);
        } else {
            galleryWidgetBanner.bindWithoutRefresh(widget);
        }

        galleryWidgetBanner.setViewAllClickListener(viewAllListener);
        galleryWidgetBanner.setLifecycleOwner(getLifecycleOwner());

        widgetViews.put(widget.getId(), galleryWidgetBanner);
        contentLayout.addView(galleryWidgetBanner, position);
    }

    private void addFeaturedWidget(com.belnono.data.objects.Widget widget, int position, boolean triggerRefresh) {
        final FeaturedWidgetView featuredView = new FeaturedWidgetView(getContext());

        if (triggerRefresh) {
            featuredView.bind(widget);
        } else {
            featuredView.bindWithoutRefresh(widget);
        }

        featuredView.setFeaturedWidgetFeaturedViewHolderListener(featuredListener);

        featuredView.setLifecycleOwner(getLifecycleOwner());

        contentLayout.addView(featuredView, position);

        widgetViews.put(widget.getId(), featuredView);
    }

    private void addDefaultWidget(com.belnono.data.objects.Widget widget, int position, boolean triggerRefresh) {
        final ListingWidgetView listingWidgetView = new ListingWidgetView(getContext());

        if (triggerRefresh) {
            listingWidgetView.bind(widget);
        } else {
            listingWidgetView.bindWithoutRefresh(widget);
        }

        listingWidgetView.setListingWidgetViewHolderListener(listingListener);
        listingWidgetView.setLifecycleOwner(getLifecycleOwner());

        contentLayout.addView(listingWidgetView, position);

        widgetViews.put(widget.getId(), listingWidgetView);
    }

    /**
     * The widget model is used only for its id here. The click handler reads postAdClickListener
     * when clicked, so a listener set after the view was added still takes effect.
     */
    private void addPostAdWidget(com.belnono.data.objects.Widget widget, int position) {
        final PostAdWidgetView postAdWidgetView = new PostAdWidgetView(getContext());

        postAdWidgetView.setPostAdButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postAdClickListener.onClick(v);
            }
        });

        postAdWidgetView.setLifecycleOwner(getLifecycleOwner());

        contentLayout.addView(postAdWidgetView, position);

        widgetViews.put(widget.getId(), postAdWidgetView);
    }

    /**
     * Ids already in widgetViews are skipped, so repeating a placeholder load adds only widgets
     * not shown yet.
     */
    private void addPlaceholders(WidgetResponse widgetResponse) {
        for (int i = 0; i < widgetResponse.getWidgets().length; i++) {
            final com.belnono.data.objects.Widget widget = widgetResponse.getWidgets()[i];

            if (!widgetViews.containsKey(widget.getId())) {
                // The array index, capped at the child count, is used as the layout position.
                addWidget(widget, Math.min(i, contentLayout.getChildCount()), false);
            }
        }
    }

    /**
     * Known ids are rebound with bind, which tracks impressions and restarts their timers, and
     * unknown ids are added with a refresh. Views whose ids are missing from a later response stay
     * in place.
     */
    private void updateWidgets(WidgetResponse widgetResponse) {
        for (int i = 0; i < widgetResponse.getWidgets().length; i++) {
            final com.belnono.data.objects.Widget widget = widgetResponse.getWidgets()[i];

            if (widgetViews.containsKey(widget.getId())) {
                widgetViews.get(widget.getId()).bind(widget);
            } else {
                // With 3 children present, a new widget at array index 5 is appended at position
                // 3, while one at index 1 is inserted at position 1 and pushes later views down.
                addWidget(widget, Math.min(i, contentLayout.getChildCount()), true);
            }
        }
    }

    private void addPhotoListWidget(com.belnono.data.objects.Widget widget, int position, boolean triggerRefresh) {
        final PhotoListWidgetView photoListWidgetView = new PhotoListWidgetView(getContext());
        photoListWidgetView.bindWithoutRefresh(widget);

        if (triggerRefresh) {
            photoListWidgetView.bind(widget);
        } else {
            photoListWidgetView.bindWithoutRefresh(widget);
        }

        photoListWidgetView.setListingWidgetViewHolderListener(listingListener);
        photoListWidgetView.setViewAllClickListener(photoListViewAllListener);
        photoListWidgetView.setLifecycleOwner(getLifecycleOwner());

        contentLayout.addView(photoListWidgetView, position);

        widgetViews.put(widget.getId(), photoListWidgetView);
    }

    /**
     * Always bound without refresh, whatever the caller's refresh setting.
     */
    private void addAdWidget(final Widget widget, final int position) {
        final AdMobWidgetView adWidgetView = new AdMobWidgetView(getContext());
        adWidgetView.bindWithoutRefresh(widget);
        adWidgetView.setLifecycleOwner(getLifecycleOwner());

        contentLayout.addView(adWidgetView, position);

        widgetViews.put(widget.getId(), adWidgetView);
    }

    /**
     * A type not matched here gets no view and no map entry, so every later content load tries to
     * add it again and skips it again.
     */
    private void addWidget(com.belnono.data.objects.Widget widget, int position, boolean triggerRefresh) {
        if (widget.getWidgetType() == com.belnono.data.objects.Widget.WidgetType.GALLERY) {
            addGalleryWidget(widget, position, triggerRefresh);
        } else if (widget.getWidgetType() == com.belnono.data.objects.Widget.WidgetType.FEATURED_SEARCH) {
            addFeaturedWidget(widget, position, triggerRefresh);
        } else if (widget.getWidgetType() == com.belnono.data.objects.Widget.WidgetType.DEFAULT) {
            addDefaultWidget(widget, position, triggerRefresh);
        } else if (widget.getWidgetType() == com.belnono.data.objects.Widget.WidgetType.POST_AD_BUTTON) {
            addPostAdWidget(widget, position);
        } else if (widget.getWidgetType() == com.belnono.data.objects.Widget.WidgetType.PHOTO_LIST) {
            addPhotoListWidget(widget, position, triggerRefresh);
        } else if (widget.getWidgetType() == com.belnono.data.objects.Widget.WidgetType.AD_MOB) {
            addAdWidget(widget, position);
        }
    }

    private void cancelReload() {
        if (reloadTask != null) {
            reloadTask.cancel();
            removeCallbacks(reloadTask);
        }
    }

    /**
     * True when ConfigKeyProvider returns at least one key, which turns off the periodic reload.
     */
    private boolean checkLocalItems() {
        return ConfigKeyProvider.getKeys(getContext()).toArray(new String[0]).length > 0;
    }

    /**
     * Called once from init, after errorView and progressBar are found, since both are used here.
     * The error action retries unless a placeholder load is already running.
     */
    private void setupErrorAction() {
        setLoading(false);

        errorView.setActionOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryIfIdle();
            }
        });
    }

    private void retryIfIdle() {
        if (loadingPlaceholders) {
            return;
        }

        loadPlaceholders();
    }

    private void scheduleIfNeeded() {
        if (!hasLocalItems) {
            scheduleReload();
        }
    }

    /**
     * Each call replaces the pending task, so only one page reload is ever queued, counted from
     * the latest content load or attach.
     */
    private void scheduleReload() {
        // Cancel pending reload
        cancelReload();

        // After 60 seconds trigger a new reload for the whole page
        reloadTask = new WidgetsRefreshTask(this);
        postDelayed(reloadTask, 60000);
    }

    /**
     * A failure while content is already shown changes nothing: the old widgets stay visible and
     * contentLoaded keeps its value. A missing connection hides the retry action, leaving the
     * retry to onStateChanged, while other failures offer it.
     */
    private void showState(DefaultCallback.ResultType resultType) {
        if (resultType == DefaultCallback.ResultType.Success) {
            contentLayout.setVisibility(View.VISIBLE);
            errorView.setVisibility(GONE);
            contentLoaded = true;
        } else {
            // Only show the error if there is no content
            if (contentLayout.getChildCount() == 0) {
                if (resultType == DefaultCallback.ResultType.ConnectionMissing) {
                    errorView.setTitleText(getContext().getString(R.string.error_dialog_connection_missing_title));
                    errorView.setSubTitleText(getContext().getString(R.string.error_dialog_connection_missing_description));
                    errorView.setActionVisibility(View.GONE);
                    errorView.setImageSrc(2131230899);
                } else {
                    errorView.setTitleText(getContext().getString(R.string.error_dialog_connection_failure_title));
                    errorView.setSubTitleText(getContext().getString(R.string.error_dialog_connection_failure_description));
                    errorView.setActionVisibility(View.VISIBLE);
                    errorView.setImageSrc(2131230898);
                }

                contentLayout.setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
                contentLoaded = false;
            }
        }
    }

    /**
     * Turning loading off does not bring the error view back. showState decides that afterwards.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(VISIBLE);
            errorView.setVisibility(GONE);
            loadingPlaceholders = true;
        } else {
            progressBar.setVisibility(GONE);
            loadingPlaceholders = false;
        }
    }

    /**
     * After a successful content load, finish shows the content. A failed load shows the error
     * only if nothing was added before.
     */
    private DefaultCallback<WidgetResponse> getOnContentLoadedCallback() {
        return new DefaultCallback<WidgetResponse>() {
            @Override
            public void success(WidgetResponse widgetResponse) {
                super.success(widgetResponse);

                updateWidgets(widgetResponse);
                scheduleIfNeeded();
            }

            @Override
            public void finish() {
                super.finish();

                showState(getResultType());
            }
        };
    }

    /**
     * On success the placeholders are added and the content load starts before finish runs. finish
     * then clears the loading flag and shows the placeholder result, so placeholders appear while
     * the content request is pending.
     */
    private DefaultCallback<WidgetResponse> getOnPlaceHolderLoadedCallback() {
        return new DefaultCallback<WidgetResponse>() {
            @Override
            public void success(WidgetResponse widgetResponse) {
                super.success(widgetResponse);

                addPlaceholders(widgetResponse);
                loadContent();
            }

            @Override
            public void finish() {
                super.finish();

                setLoading(false);

                showState(getResultType());
            }
        };
    }

    /**
     * Restarts the 60-second timer that onDetach cancelled, again only when there are no local
     * keys.
     */
    @Override
    public void onAttach() {
        super.onAttach();

        // Schedule reload
        scheduleIfNeeded();

        // Listen network state
        NetworkStateManager.getInstance().add(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stop schedule reload
        cancelReload();

        // Stop listen network state
        NetworkStateManager.getInstance().remove(this);
    }

    @Override
    public void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_widgets, this);

        // firstLoad must be true before the first network callback so that an offline start can
        // show its error.
        firstLoad = true;
        widgetViews = new HashMap<>();
        contentLayout = findViewById(R.id.widgets_linear_layout);
        errorView = findViewById(R.id.widgets_connection_error_layout);
        progressBar = findViewById(R.id.widgets_progress_bar);

        setupErrorAction();
    }

    /**
     * hasLocalItems is set here, before the request, because the success callback reads it through
     * scheduleIfNeeded.
     */
    public void loadContent() {
        setLoading(false);

        hasLocalItems = checkLocalItems();

        HomeManager.getInstance().getWidgets(getContext(), true, getOnContentLoadedCallback());
    }

    public void loadPlaceholders() {
        setLoading(true);

        HomeManager.getInstance().getWidgets(getContext(), false, getOnPlaceHolderLoadedCallback());
    }

    /**
     * Only children that implement WidgetListener are notified. The post-ad view and any child
     * without that interface are skipped.
     */
    public void pauseItems() {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            if (contentLayout.getChildAt(i) instanceof WidgetListener) {
                ((WidgetListener) contentLayout.getChildAt(i)).onWindowRefresh();
            }
        }
    }

    public void setItemsMuted(boolean on) {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            if (contentLayout.getChildAt(i) instanceof FeaturedWidgetListener) {
                ((FeaturedWidgetListener) contentLayout.getChildAt(i)).onPauseChanged(on);
            }
        }
    }

    /**
     * The map stays empty if the response had only unsupported types, so a later call loads
     * placeholders again.
     */
    public void loadIfEmpty() {
        if (widgetViews.isEmpty()) {
            loadPlaceholders();
        }
    }

    /**
     * For example, if the first callback reports disconnected, the offline error shows when there
     * is no content. Later disconnects do nothing. A connected callback with no successful load
     * retries unless a placeholder load is running.
     */
    @Override
    public void onStateChanged(boolean connected) {
        // Trigger load if idle and have connection
        if (connected && !contentLoaded) {
            retryIfIdle();
        } else if (firstLoad) {
            showState(DefaultCallback.ResultType.ConnectionMissing);
        }

        firstLoad = false;
    }

    /**
     * Null until setPostAdWidgetListener is called. The post-ad button reads it only when clicked.
     */
    private View.OnClickListener postAdClickListener;

    public void setPostAdWidgetListener(View.OnClickListener postAdClickListener) {
        this.postAdClickListener = postAdClickListener;
    }
}

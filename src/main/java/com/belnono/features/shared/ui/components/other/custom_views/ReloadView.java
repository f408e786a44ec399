/*
 * Wraps the caller's content in a swipe-to-refresh container and swaps it with a center progress
 * bar or an EmptyList error screen. Once init has found the container, views added or removed from
 * outside go into it. viewState records which screen shows: INITIALIZED until the first show call,
 * NOT_VISIBLE for content, and the failure, missing or other states for empty screens. It listens
 * to NetworkStateManager between attach and detach, and passes refresh, retry and network changes
 * on to a ReloadListener.
 */
package com.belnono.features.shared.ui.components.other.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

import shared.notify.NetworkStateManager;
import shared.notify.ToastManager;

public class ReloadView extends BaseTabLayout implements NetworkStateManager.NetworkStateListener {
    private View progressBackground;
    private EmptyList emptyList;
    private EmptyViewState viewState;
    /**
     * When true, the progress background shows with the spinner and, since it has a click
     * listener, keeps taps from reaching the views below.
     */
    private boolean freezeOnLoad;
    private FrameLayout container;
    private ProgressBar progressBar;
    private ReloadListener listener;
    private SwipeRefreshLayout refreshLayout;

    public ReloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyAttribute(TypedArray ta, int index) {
        switch (index) {
            case R.styleable.reloadView_reloadViewBackground:
                // Falls back to white_fake when the attribute holds no resource.
                setBackgroundResource(ta.getResourceId(index, R.color.white_fake));
                break;
        }
    }

    /**
     * Runs from the swipe gesture. When offline, it stops every spinner and shows a toast unless
     * the connection-missing screen is already up, then still calls listener.onRefresh. listener
     * is non-null here because updateRefreshListener installs this callback only while a listener
     * is set.
     */
    private void onRefresh() {
        if (!NetworkStateManager.isConnected()) {
            if (getEmptyViewState() != EmptyViewState.CONNECTION_MISSING) {
                ToastManager.getInstance().showConnectionMissing(getContext());
            }
            setLoading(false);
        }

        listener.onRefresh();
    }

    private void onRetryClicked(View view) {
        listener.onRetry();
    }

    private void updateRefreshListener() {
        if (listener != null) {
            refreshLayout.setOnRefreshListener(this::onRefresh);
        } else {
            refreshLayout.setOnRefreshListener(null);
        }
    }

    private void showEmptyState(
            int icon,
            String title,
            String description,
            String actionText,
            OnClickListener actionListener,
            EmptyViewState viewState) {
        emptyList.setImageSrc(icon);
        emptyList.setTitleText(title);
        emptyList.setSubTitleText(description);
        emptyList.setActionText(actionText);
        emptyList.setActionOnClick(actionListener);

        // Show the empty view
        emptyList.setVisibility(View.VISIBLE);

        // If the state is connection missing, disable the swipe layout
        if (viewState == EmptyViewState.CONNECTION_MISSING) {
            // The connection-missing screen has no action button, and with swiping off the user
            // cannot pull to refresh from it either.
            refreshLayout.setEnabled(false);
        } else {
            refreshLayout.setEnabled(true);
        }

        // Hide the container
        container.setVisibility(View.INVISIBLE);

        // Update the view state
        this.viewState = viewState;
    }

    public void showContent() {
        emptyList.setVisibility(View.INVISIBLE);
        container.setVisibility(View.VISIBLE);
        // Content hides the empty screen with INVISIBLE, not GONE, so the empty screen keeps its
        // layout space.
        viewState = EmptyViewState.NOT_VISIBLE;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Paired with the removal in onDetach, so the manager holds this view only while it is
        // attached.
        NetworkStateManager.getInstance().add(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NetworkStateManager.getInstance().remove(this);
    }

    public void updateLoadingState() {
        // Skips the center spinner while the swipe spinner is active, so one load never shows two
        // indicators.
        if (!refreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);

            if (freezeOnLoad) {
                progressBackground.setVisibility(View.VISIBLE);
            } else {
                progressBackground.setVisibility(View.GONE);
            }
        }
    }

    public void showConnectionFailure() {
        // With no listener, the Retry button is still shown, because its label is set, but it has
        // no click handler.
        OnClickListener callback = listener != null ? this::onRetryClicked : null;
        showEmptyState(
                R.drawable.ic_empty_connection_failure,
                getContext().getString(R.string.error_dialog_connection_failure_title),
                getContext().getString(R.string.error_dialog_connection_failure_description),
                getContext().getString(R.string.retry),
                callback,
                EmptyViewState.CONNECTION_FAILURE);
    }

    public void showConnectionMissing() {
        showEmptyState(
                R.drawable.ic_empty_connection_missing,
                getContext().getString(R.string.error_dialog_connection_missing_title),
                getContext().getString(R.string.error_dialog_connection_missing_description),
                null,
                null,
                EmptyViewState.CONNECTION_MISSING);
    }

    public void showOther(int icon, String title, String description) {
        showEmptyState(icon, title, description, null, null, EmptyViewState.OTHER);
    }

    public void showOtherWithAction(int icon, String title, String description, String actionText, OnClickListener actionListener) {
        showEmptyState(icon, title, description, actionText, actionListener, EmptyViewState.OTHER);
    }

    @Override
    public void addView(View child) {
        // container is null while init inflates view_reload, so the inflated layout goes into this
        // view itself; after that, each added child goes into the container. The other add and
        // remove overloads follow the same rule.
        if (container != null) {
            container.addView(child);
        } else {
            super.addView(child);
        }
    }

    @Override
    public void onStateChanged(boolean isNetworkAvailable) {
        // The connection-missing screen replaces content only if no show call has happened since
        // init, so a later state is never overwritten here.
        if (!isNetworkAvailable && getEmptyViewState() == EmptyViewState.INITIALIZED) {
            showConnectionMissing();
        }

        if (listener != null) {
            listener.onRefreshStateChanged(isNetworkAvailable);
        }
    }

    public EmptyViewState getEmptyViewState() {
        return viewState;
    }

    @Override
    public void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_reload, this);

        progressBar = findViewById(R.id.view_reload_center_progress_bar);
        progressBackground = findViewById(R.id.view_reload_center_progress_background);
        emptyList = findViewById(R.id.view_reload_empty_list);
        refreshLayout = findViewById(R.id.view_reload_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.blue_default, R.color.yellow_default);
        container = findViewById(R.id.view_reload_refresh_layout_container);

        // setLoading(false) needs the views looked up above. showContent sets NOT_VISIBLE, and
        // that is then replaced by INITIALIZED so that a first offline notice can still show the
        // connection-missing screen.
        setLoading(false);
        showContent();
        viewState = EmptyViewState.INITIALIZED;

        applyAttributes(attrs, R.styleable.reloadView, this::applyAttribute);
        progressBackground.setOnClickListener(v -> {
            // We need an empty on click listener so that the user will not be able to click the buttons bellow the view
        });
    }

    @Override
    public void removeView(View view) {
        if (container != null) {
            container.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    @Override
    public void removeViewAt(int index) {
        if (container != null) {
            container.removeViewAt(index);
        } else {
            super.removeViewAt(index);
        }
    }

    public void setIsFreezingOnLoad(boolean freezeOnLoad) {
        this.freezeOnLoad = freezeOnLoad;
    }

    public void setListener(ReloadListener listener) {
        this.listener = listener;
        updateRefreshListener();
    }

    /**
     * Stopping clears both the center spinner and the swipe spinner; starting shows only the
     * center spinner, and shows the background only when freezeOnLoad is set.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            progressBackground.setVisibility(freezeOnLoad ? View.VISIBLE : View.GONE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            progressBackground.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    public void setSwipeRefreshEnabled(boolean isEnabled) {
        refreshLayout.setEnabled(isEnabled);
        // The refreshing flag follows the enabled flag, so enabling also starts the swipe spinner
        // and disabling stops it.
        refreshLayout.setRefreshing(isEnabled);
    }

    @Override
    public void addView(View child, int index) {
        if (container != null) {
            container.addView(child, index);
        } else {
            super.addView(child, index);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (container != null) {
            container.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public interface ReloadListener {
        void onRefresh();

        void onRefreshStateChanged(boolean isNetworkAvailable);

        void onRetry();
    }

    public enum EmptyViewState {
        CONNECTION_FAILURE,
        CONNECTION_MISSING,
        NOT_VISIBLE,
        INITIALIZED,
        OTHER
    }
}

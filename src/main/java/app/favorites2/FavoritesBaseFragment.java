/*
 * Base for the favorites list screens. It builds a RecyclerView around an adapter that the
 * subclass supplies, joins three singleton notifiers when the view is created, leaves them on
 * destroy, and drives a ReloadView from the state of the bookmarks fetch. Each resume refreshes
 * the content, then does one of three things: reflects a fetch already running, starts the first
 * fetch, or stops the loading indicator. Group and listing change events queue one shared callback
 * that runs once the fragment is resumed, so several events while paused lead to a single
 * onContentLoaded call.
 */
package app.favorites2;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;

import app.managers.BookmarksGroupNotifier;
import app.managers.ListingSearchNotifier;

import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.favorites.services.BookmarksCallService;
import com.belnono.features.main.MainActivity;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.belnono.features.shared.ui.components.other.custom_views.ReloadView;
import com.dralavik.belnono.app.R;

import callbacks.Callback;

import shared.notify.NetworkStateManager;

import ui.base.BaseBottomSheetFragment;
import ui.base.BaseFragment;

public abstract class FavoritesBaseFragment<T extends AdapterItem> extends BaseFragment
        implements ListingSearchNotifier.ListingSearchListener,
        BookmarksGroupNotifier.BookmarksGroupListener, BookmarksCallService.CallStateListener {

    protected RecyclerView recyclerView;
    protected BaseRecyclerAdapter<T> adapter;
    protected ReloadView reloadView;
    /**
     * Starts true so the first resume with no fetch running starts one. It is cleared there, and
     * after every successful load or change event, so later resumes only stop the loading
     * indicator.
     */
    private boolean loadPending = true;
    /**
     * One instance is created in onViewCreated and reused, so the contains checks in the change
     * handlers can tell it is already queued.
     */
    private Callback<BaseBottomSheetFragment> listener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the same three singletons this fragment joins in onViewCreated.
        BookmarksCallService.getInstance().remove(this);
        BookmarksGroupNotifier.getInstance().remove(this);
        ListingSearchNotifier.getInstance().remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, before the fetch state is examined.
        refreshContent();
        // A fetch that is already running is only shown in the ReloadView, never started again.
        if (BookmarksCallService.getInstance().getCallState() == BookmarksCallService.CallState.LOADING) {
            reloadView.updateLoadingState();
        } else if (loadPending) {
            BookmarksCallService.getInstance().fetchBookmarks();
            // Cleared right after starting the fetch, so a quick pause and resume does not start a
            // second one.
            loadPending = false;
        } else {
            reloadView.setLoading(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupReloadView(view);
        setupRecyclerView(view);
        BookmarksCallService.getInstance().add(this);
        BookmarksGroupNotifier.getInstance().add(this);
        ListingSearchNotifier.getInstance().add(this);
        listener = fragment -> onListingEvent(fragment);
    }

    @Override
    public void onGroupChanged(BookmarksGroup group) {
        // Skips queuing when the callback is already pending, so repeated changes while paused
        // collapse into one reload.
        if (!getPendingActions().contains(listener)) {
            runWhenResumed(listener);
        }
    }

    @Override
    public void onListingChanged(ListingSearchResult listing, boolean isAdded) {
        if (!getPendingActions().contains(listener)) {
            runWhenResumed(listener);
        }
    }

    @Override
    public void onCallStateChanged(final BookmarksCallService.CallState state) {
        // Listeners stay registered until onDestroy, so state changes can arrive after the view
        // and its ReloadView are gone.
        if (isViewDestroyed()) {
            return;
        }
        if (state == BookmarksCallService.CallState.LOADING) {
            reloadView.updateLoadingState();
            // While loading, the content stays visible under the progress state.
            reloadView.showContent();
        } else {
            reloadView.setLoading(false);
            if (state == BookmarksCallService.CallState.SUCCESS) {
                onLoadFinished();
            } else {
                if (DeviceUtils.isDeviceRestricted()) {
                    reloadView.showConnectionFailure();
                } else {
                    reloadView.showConnectionMissing();
                }
            }
        }
    }

    protected abstract BaseRecyclerAdapter<T> createAdapter();

    protected void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.fragment_favorites_recycler_view);
        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.clearUpdates();
        // Called on each adapter update; see onAdapterChanged.
        adapter.addUpdateCallback(changes -> onAdapterChanged(changes));
    }


    private void onAdapterChanged(Void changes) {
        // Only an empty adapter triggers showEmptyState, and nothing here hides that state again,
        // so subclasses must undo it when items return.
        if (adapter.isEmpty()) {
            showEmptyState();
        }
    }

    protected abstract void showEmptyState();

    protected abstract void refreshContent();

    protected abstract void onContentLoaded();

    private void onListingEvent(BaseBottomSheetFragment fragment) {
        onLoadFinished();
    }

    private void onLoadFinished() {
        loadPending = false;
        onContentLoaded();
    }

    private MainActivity getMainActivity() {
        // Null when the host is not a MainActivity, so callers must check, as navigateToSearch
        // does.
        MainActivity activity = null;
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
        }
        return activity;
    }

    protected void navigateToSearch() {
        if (getMainActivity() != null) {
            getMainActivity().selectTabWithAnimation(R.id.navigation_search, true);
        }
    }

    /**
     * Opens the favorites screen on its tab at that index (0 all favorites, 1 collections) when it
     * shows next.
     */
    protected void navigateToTab(int index) {
        FavoritesPrefs.setDefaultTab(index);
    }

    private void setupReloadView(View view) {
        reloadView = view.findViewById(R.id.fragment_favorites_reload_view);
        // Ties the ReloadView to this fragment's lifecycle.
        reloadView.setLifecycleOwner(this);
        reloadView.setListener(new ReloadView.ReloadListener() {
            @Override
            public void onRefresh() {
                // A manual refresh fetches only when connected; otherwise nothing starts here.
                if (NetworkStateManager.isConnected()) {
                    BookmarksCallService.getInstance().fetchBookmarks();
                }
            }

            @Override
            public void onRefreshStateChanged(boolean isRefreshing) {
                // Retry automatically once the missing connection comes back
                if (isRefreshing && reloadView.getEmptyViewState() == ReloadView.EmptyViewState.CONNECTION_MISSING) {
                    BookmarksCallService.getInstance().fetchBookmarks();
                }
            }

            @Override
            public void onRetry() {
                // Retry fetches without a connection check, unlike onRefresh.
                BookmarksCallService.getInstance().fetchBookmarks();
            }
        });
    }
}

/*
 * Lists the member's saved searches and lets the user switch email and notification alerts, open a
 * search, or delete one with a short undo window. onViewCreated posts setupViews so the adapter
 * can be built from the measured widths of two header texts; the recycler view and reload view are
 * then wired and the first load starts. Loading goes through SavedSearchService, whose callbacks
 * switch the shared ReloadView and title bar between list, empty, failure and no-connection
 * states. Deletes wait as delayed Runnables in pendingRemovals on the fragment's Handler; undo or
 * refresh cancels them, and only one whose delay expires reaches the delete call.
 */
package com.belnono.features.saved_search.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.requestobjects.SaveSearchQueryRequest;
import com.belnono.features.shared.core.application.Application;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.adapters.other.item_decorations.DividerSpaceItemDecoration;
import com.belnono.features.shared.ui.components.core.check_box.CheckBox;
import com.belnono.features.shared.ui.components.other.custom_views.ReloadView;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.config.SavedSearchService;
import app.notification.PushTokenManager;
import app.savedsearch.SavedSearchAdapter;
import app.util.DeviceUtils;
import savedsearch.ui.SavedSearchViewHolder;
import shared.notify.NetworkStateManager;
import shared.notify.ToastManager;

import errorhandling.SavedSearchCallback;

import tracking2.AnalyticsTracker;

import ui.base.BaseFragment;

public class SavedSearchFragment extends BaseFragment {
    private static final String ARG_ORIGIN = "ARG_ORIGIN";

    private SavedSearchAdapter adapter;
    /**
     * Created in onViewCreated without a looper argument, so it binds to the main thread's looper
     * and the delayed removals run on the same thread as the adapter updates.
     */
    private Handler handler;
    /**
     * Delete Runnables waiting for their undo delay, keyed by saved search id; each entry is also
     * posted on handler, so the map and the posted callbacks are added and removed together.
     */
    private LongSparseArray<Runnable> pendingRemovals;
    private RecyclerView recyclerView;
    private ReloadView reloadView;
    private View titleBar;

    /**
     * Stores the origin in the arguments bundle so it survives fragment recreation; it decides
     * whether item clicks return a search and whether the empty state offers an action.
     */
    public static SavedSearchFragment newInstance(Origin origin)
    {
        SavedSearchFragment fragment = new SavedSearchFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_ORIGIN, origin);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Cancels every scheduled delete before reloading, so searches still in their undo window are
     * not deleted; passing true skips setting the loading state.
     */
    private void refreshSavedSearches()
    {
        for (int i = 0; i < pendingRemovals.size(); ++i) {
            Runnable r = pendingRemovals.valueAt(i);
            handler.removeCallbacks(r);
        }
        pendingRemovals.clear();
        loadSavedSearches(true);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_search, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update the screen to the main tracker
        AnalyticsTracker.trackScreen(Screens.savedSearchPath());

        // Set the title
        getToolbar().setTitle(getString(R.string.fragment_listing_search_result_tab_saved_searches));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Set the title bar
        titleBar = view.findViewById(R.id.saved_search_relative_title_bar);

        pendingRemovals = new LongSparseArray<>();
        handler = new Handler();

        // The header text views have no width until the first layout pass; posting defers setup
        // until after it so getWidth returns the measured sizes handed to the adapter.
        view.post(() -> setupViews(view));
    }

    private void setupViews(View view)
    {
        View emailTitle = view.findViewById(R.id.saved_search_text_email_title);
        View notificationTitle = view.findViewById(R.id.saved_search_text_notification_title);
        // Notification width goes first and email width second, matching the adapter's parameter
        // order.
        setupAdapter(notificationTitle.getWidth(), emailTitle.getWidth());
        setupRecyclerView(view);
        setupReloadView(view);
        loadSavedSearches(false);
    }

    public Origin getOrigin()
    {
        return (Origin)getArguments().getSerializable(ARG_ORIGIN);
    }
    
    /**
     * With no network and nothing listed, stops at the connection-missing view; with items already
     * shown it still sends the request and leaves the service to report noConnection.
     */
    private void loadSavedSearches(boolean isFromPullToRefresh)
    {
        if (getContext() == null) {
            return;
        }

        final Member member = Member.getMember(getActivity());

        reloadView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        
        reloadView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        // The title bar follows what the adapter holds right now; the callbacks below set it again
        // once results arrive.
        if (adapter.getItemCount() != 0) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        if(!NetworkStateManager.isConnected() && adapter.getItemCount() == 0){
            reloadView.showConnectionMissing();
            return;
        }

        reloadView.showContent();

        if(!isFromPullToRefresh){
            reloadView.setLoading(true);
        }

        // Each UI callback checks getContext first, because the response can arrive after the
        // fragment is detached, when its views must not be touched.
        SavedSearchService.getInstance().fetchSavedSearches(getContext(), member, new DefaultCallback<SavedSearchInfo[]>() {
            @Override
            public void failure(DefaultRequest request, VolleyError error) {
                super.failure(request, error);
                if (getContext() == null) {
                    return;
                }

                // Failure and no connection both drop the current items, so only the error view
                // remains.
                adapter.clearItems();
                reloadView.showConnectionFailure();
            }

            @Override
            public void finish() {
                super.finish();
                reloadView.setLoading(false);
            }

            @Override
            public void noConnection(DefaultRequest request) {
                super.noConnection(request);
                if (getContext() == null) {
                    return;
                }

                adapter.clearItems();
                reloadView.showConnectionMissing();
            }

            @Override
            public void success(SavedSearchInfo[] results) {
                super.success(results);

                if (getContext() == null) {
                    return;
                }

                if (results != null && results.length > 0) {
                    titleBar.setVisibility(View.VISIBLE);
                    // Arrays.asList returns a fixed-size list; copying it into an ArrayList gives
                    // the adapter a resizable one.
                    adapter.setItems(new ArrayList<>(Arrays.asList(results)));
                } else {
                    titleBar.setVisibility(View.GONE);
                    // A null or empty result counts as having no saved searches.
                    showEmptyState();
                }

                // Refresh the push token
                PushTokenManager.getInstance().refreshToken(getContext());
            }
        });
    }

    private void setupAdapter(int textNotifWidth, int textEmailWidth)
    {
        adapter = new SavedSearchAdapter(textNotifWidth, textEmailWidth);

        adapter.setClickListener(new SavedSearchViewHolder.SavedSearchListener() {
            @Override
            public void onDelete(int position) {
                // Deletion is refused offline because the delete request itself only goes out when
                // the undo delay expires.
                if(!NetworkStateManager.isConnected()){
                    ToastManager.getInstance().postError(getString(R.string.error_toast_connection_generic));
                    return;
                }

                SavedSearchInfo item = adapter.getItem(position);
                // The item is only marked and redrawn as an undo row here; it stays in the adapter
                // until executePendingRemoval runs.
                item.setState(SavedSearchInfo.State.UNDO_VIEW);
                schedulePendingRemoval(item);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onEmailChanged(int position, CheckBox emailCheckBox)
            {
                SavedSearchInfo item = adapter.getItem(position);
                // The checkbox state is copied onto the item first, then the whole item is sent as
                // the update, so the request carries both alert flags.
                item.setGeneratingAlerts(emailCheckBox.isChecked());
                SaveSearchQueryRequest request = new SaveSearchQueryRequest(item);
                SavedSearchService.getInstance().updateSavedSearch(getContext(), item.getId(), request, new SavedSearchCallback(emailCheckBox, 1, item));
            }

            @Override
            public void onItemClick(int position) {
                // Opened from the profile, items are view-only; otherwise the chosen search goes
                // back to the host activity with result code 104002 and the activity closes.
                if(getOrigin() == Origin.Profile){
                    return;
                }

                SavedSearchInfo savedSearch = adapter.getItem(position);

                final Activity activity = getActivity();

                if (savedSearch != null && activity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("SAVED_SEARCHES_PARAM_START_SEARCH", savedSearch);
                    activity.setResult(104002, intent);
                    activity.finish();
                }
            }

            @Override
            public void onUndo(int position) {
                SavedSearchInfo item = adapter.getItem(position);
                item.setState(SavedSearchInfo.State.NORMAL_VIEW);
                // The delete is cancelled before the row is redrawn, so the row only returns to
                // normal once its removal can no longer fire.
                cancelPendingRemoval(item);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onNotificationChanged(int position, CheckBox notifCheckBox)
            {
                SavedSearchInfo item = adapter.getItem(position);
                item.setGeneratingNotifs(notifCheckBox.isChecked());
                SaveSearchQueryRequest request = new SaveSearchQueryRequest(item);
                SavedSearchService.getInstance().updateSavedSearch(getContext(), item.getId(), request, new SavedSearchCallback(notifCheckBox, 1, item));
                // Refresh the push token after the saved search changed
                PushTokenManager.getInstance().refreshToken(getContext());
            }

        });
    }

    private void setupRecyclerView(View view)
    {
        recyclerView = view.findViewById(R.id.saved_search_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerSpaceItemDecoration(DeviceUtils.dpToPxInt(1)));
    }

    private void setupReloadView(View view)
    {
        reloadView = view.findViewById(R.id.fragment_saved_search_reload_view);
        reloadView.setLifecycleOwner(this);
        reloadView.setListener(new ReloadView.ReloadListener() {
            @Override
            public void onRefresh() {
                // Offline, pull-to-refresh does nothing, leaving the list and any pending deletes
                // untouched.
                if(!NetworkStateManager.isConnected()){
                    return;
                }

                refreshSavedSearches();
            }

            @Override
            public void onRefreshStateChanged(boolean isRefreshing) {
                // When a refresh starts while the connection-missing view is shown, a full load
                // with the loading state runs; other states are left to onRefresh.
                if(isRefreshing){
                    if(reloadView.getEmptyViewState() == ReloadView.EmptyViewState.CONNECTION_MISSING){
                        loadSavedSearches(false);
                    }
                }
            }

            @Override
            public void onRetry() {
                loadSavedSearches(false);;
            }
        });
    }

    private void schedulePendingRemoval(final SavedSearchInfo item)
    {
        // The Runnable holds the item rather than its position, so list shifts during the delay do
        // not change which search is deleted.
        Runnable pendingRemovalRunnable = () -> executePendingRemoval(item);
        // Keyed by id, so a second delete of the same item replaces the map entry. The earlier
        // Runnable is removed from the handler first.
        cancelPendingRemoval(item);
        pendingRemovals.put(item.getId(), pendingRemovalRunnable);
        // Delay the pending removal for 3 seconds
        handler.postDelayed(pendingRemovalRunnable, 3000);
    }

    private void executePendingRemoval(final SavedSearchInfo item)
    {
        // The entry is dropped before deleting so pendingRemovals only holds deletes that have not
        // run yet.
        pendingRemovals.remove(item.getId());
        deleteSavedSearch(item);
    }

    private void cancelPendingRemoval(final SavedSearchInfo item)
    {
        Runnable pendingRemovalRunnable = pendingRemovals.get(item.getId());
        pendingRemovals.remove(item.getId());
        handler.removeCallbacks(pendingRemovalRunnable);
    }

    private void deleteSavedSearch(SavedSearchInfo item)
    {
        // The application context lets the delete request go out even if the fragment was detached
        // during the delay; without a member the method stops before both the request and the list
        // update.
        Context context = Application.getAppContext();

        if (context != null) {
            Member member = Member.getMember(context);
            if (member == null) {
                return;
            }

            SavedSearchService.getInstance().deleteSavedSearch(context, item.getId());
        }

        // The adapter and views are only touched while the fragment is attached.
        if (getContext() == null) {
            return;
        }

        adapter.removeItem(item);

        // Deleting the last item leads to the same empty state as an empty server response.
        if (adapter.getItemCount() == 0) {
            titleBar.setVisibility(View.GONE);
            showEmptyState();
        }
    }

    private void showEmptyState()
    {
        adapter.clearItems();

        // From the profile the empty state is informational; otherwise it offers an action that
        // calls finishWithResult.
        if(getOrigin() == Origin.Profile){
            reloadView.showOther(R.drawable.ic_empty_saved_searches, getString(R.string.saved_search_empty_list_title), getString(R.string.saved_search_empty_list_description));
        }else{
            reloadView.showOtherWithAction(R.drawable.ic_empty_saved_searches, getString(R.string.saved_search_empty_list_title), getString(R.string.saved_search_empty_list_description), getString(R.string.empty_list_save_search), this::finishWithResult);
        }
    }

    /**
     * Closes the host activity with result code 104001 and no data intent, unlike item clicks,
     * which attach the chosen search.
     */
    private void finishWithResult(View view)
    {
        final Activity activity = getActivity();

        if (activity != null) {
            activity.setResult(104001);
            activity.finish();
        }
    }

    public enum Origin {
        SearchResults, Profile;
    }
}

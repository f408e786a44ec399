/*
 * Shows the member's saved searches in a bottom-sheet page so one can be picked as the search to
 * replace, then hands the pick back to the hosting dialog. onCreateView wires the back button, the
 * reload view and the adapter, then starts the first fetch. SavedSearchService delivers the array
 * to showSavedSearches, which preselects the search passed to newInstance. Tapping an item sends
 * the chosen SavedSearchInfo, or null when the item ends up deselected, through the parent
 * DefaultDialogFragment with REQUEST_CODE and RESULT_CODE. SaveSearchFragment checks both codes in
 * onActivityResult.
 */
package com.belnono.features.search.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.features.shared.ui.components.other.custom_views.ReloadView;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import app.pager.SelectableListAdapter;
import ui.base.BaseBottomSheetFragment;
import ui.decoration.DrawableItemDecoration;
import app.util.DeviceUtils;
import app.dialog3.DefaultDialogFragment;
import shared.notify.NetworkStateManager;
import app.config.SavedSearchService;

public class ReplaceSearchFragment extends BaseBottomSheetFragment {

    /**
     * Argument key for the search that is currently chosen. It is read in showSavedSearches to
     * mark the matching row as selected.
     */
    private static final String ARG_SELECTED_SEARCH = "ARG_SELECTED_SEARCH";

    /**
     * The request code is 10500 and the result code is 10501. SaveSearchFragment.onActivityResult
     * accepts a result only when both match.
     */
    public static final int REQUEST_CODE = 10500;
    public static final int RESULT_CODE = REQUEST_CODE + 1;
    /**
     * The extra stored under this key holds either the chosen SavedSearchInfo or null.
     */
    public static final String PARAM_KEY_SAVED_SEARCH = "REPLACE_SEARCH_PARAM_SAVED_SEARCH";


    private SelectableListAdapter resultsAdapter;
    private ReloadView reloadView;

    /**
     * The adapter must exist before loadSavedSearches runs, because that method reads its item
     * count.
     */
    private void createAdapter() {
        this.resultsAdapter = new SelectableListAdapter(new SelectableListAdapter.SelectionListener() {
            @Override
            public void onItemSelected(SelectableListAdapter.SimpleItem selectedItem) {

                // Outside a DefaultDialogFragment a tap changes only the adapter's selection, and
                // no result is sent.
                if (getParentFragment() instanceof DefaultDialogFragment) {
                    DefaultDialogFragment parent = (DefaultDialogFragment) getParentFragment();

                    Intent intent = new Intent();
                    // A tap that leaves the item unselected sends null. SaveSearchFragment then
                    // clears its chosen search and returns to new-search mode.
                    intent.putExtra(PARAM_KEY_SAVED_SEARCH, selectedItem.isSelected() ? (SavedSearchInfo) selectedItem.getValue() : null);

                    parent.finishWithResult(REQUEST_CODE, RESULT_CODE, intent);
                }
            }
        });
    }

    private void setupReloadView(@NonNull View rootView) {
        reloadView = rootView.findViewById(R.id.fragment_save_search_replace_reload_view);
        reloadView.setLifecycleOwner(this);
        reloadView.setListener(new ReloadView.ReloadListener() {
            @Override
            public void onRefreshStateChanged(boolean isRefreshing) {
                if (isRefreshing) {
                    // A reload is started from this callback only when the refresh begins while
                    // the connection-missing state is showing, and it shows the loading state.
                    if (reloadView.getEmptyViewState() == ReloadView.EmptyViewState.CONNECTION_MISSING) {
                        loadSavedSearches(true);
                    }
                }
            }

            @Override
            public void onRefresh() {
                // When offline, onRefresh does nothing. When online, it reloads without switching
                // the loading state on.
                if (NetworkStateManager.isConnected()) {
                    loadSavedSearches(false);
                }
            }

            @Override
            public void onRetry() {

            }
        });
    }

    private void setupBackButton(@NonNull View rootView) {
        rootView.findViewById(R.id.fragment_save_search_replace_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back asks the parent dialog to pop its back stack and does nothing under any
                // other parent.
                if (getParentFragment() instanceof DefaultDialogFragment) {
                    DefaultDialogFragment parent = (DefaultDialogFragment) getParentFragment();
                    parent.popBackStack();
                }
            }
        });
    }

    /**
     * When offline with an empty list, the method shows the connection-missing state and returns.
     * With, say, three items already listed, an offline call still goes on to the fetch.
     */
    private void loadSavedSearches(boolean showLoading) {
        if (!NetworkStateManager.isConnected() && resultsAdapter.getItemCount() == 0) {
            reloadView.showConnectionMissing();
            return;
        }

        reloadView.setLoading(showLoading);

        // A successful response rebuilds the list through showSavedSearches, and finish turns the
        // loading state off.
        SavedSearchService.getInstance().fetchSavedSearches(getContext(), Member.getMember(), new DefaultCallback<SavedSearchInfo[]>() {
            @Override
            public void success(SavedSearchInfo[] response) {
                super.success(response);
                showSavedSearches(response);
            }

            @Override
            public void finish() {
                super.finish();

                reloadView.setLoading(false);
            }
        });
    }

    public ReplaceSearchFragment() {
    }

    /**
     * A null selectedSearch is allowed and means that no row starts selected.
     */
    public static ReplaceSearchFragment newInstance(SavedSearchInfo selectedSearch) {
        ReplaceSearchFragment replaceSearchFragment = new ReplaceSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SELECTED_SEARCH, selectedSearch);
        replaceSearchFragment.setArguments(bundle);
        return replaceSearchFragment;
    }

    private void showSavedSearches(SavedSearchInfo[] result) {

        // A null or zero-length result shows the empty-state view instead of the list.
        if (result != null && result.length > 0) {

            List<SelectableListAdapter.SimpleItem> simpleItems = new ArrayList<>();

            // The arguments come from newInstance, and the stored search may be null.
            SavedSearchInfo selectedSearch = (SavedSearchInfo) getArguments().getSerializable(ARG_SELECTED_SEARCH);

            for (SavedSearchInfo savedSearch : result) {

                // A row is preselected only when its id equals the id of the search passed in.
                boolean isSelected = selectedSearch != null && selectedSearch.getId() == savedSearch.getId();

                SelectableListAdapter.SimpleItem simpleItem = new SelectableListAdapter.SimpleItem(savedSearch.getName(), savedSearch, isSelected) {
                    // Items are equal when both the title and the saved search id match
                    @Override
                    public boolean equals(Object obj) {
                        if (obj instanceof SelectableListAdapter.SimpleItem) {
                            SelectableListAdapter.SimpleItem other = (SelectableListAdapter.SimpleItem) obj;
                            // Both casts rely on every item in this list carrying a
                            // SavedSearchInfo value, as each item built here does.
                            SavedSearchInfo thisItem = (SavedSearchInfo)getValue();
                            SavedSearchInfo otherItem = (SavedSearchInfo) other.getValue();

                            return(this.getTitle().equals(other.getTitle()) && thisItem.getId() == otherItem.getId());
                        }

                        return false;
                    }
                };

                simpleItems.add(simpleItem);
            }

            // submitList is queued on the view's message queue, so showContent on the next line
            // runs before the adapter receives the new items.
            reloadView.post(new Runnable() {
                @Override
                public void run() {
                    resultsAdapter.submitList(simpleItems);
                }
            });

            reloadView.showContent();

        } else {
            // The empty state shows an icon and a message and passes null as the third argument.
            reloadView.showOther(R.drawable.ic_empty_saved_searches, getString(R.string.saved_search_replace_empty_list), null);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_* attributes are not
        // applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_save_search_replace, null);

        androidx.core.view.ViewCompat.setImportantForAccessibility(view, View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        setupBackButton(view);
        setupReloadView(view);
        createAdapter();

        final RecyclerView savedSearchList = view.findViewById(R.id.fragment_save_search_replace_list);
        // Fifteen dp are converted to pixels once and passed as both padding values of the divider
        // decoration.
        final int dividerPadding = DeviceUtils.dpToPxInt(15);

        savedSearchList.setAdapter(resultsAdapter);
        savedSearchList.addItemDecoration(new DrawableItemDecoration(getDrawable(R.drawable.list_item_gray_separator), dividerPadding, dividerPadding));

        // This first load shows the loading state. It runs last because loadSavedSearches needs
        // both reloadView and resultsAdapter to exist.
        loadSavedSearches(true);

        return view;
    }
}

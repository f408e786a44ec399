package com.belnono.features.search.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.TemporaryMemberResendDialog;
import app.pager.HeaderFooterAdapter;
import tracking2.AnalyticsTracker;
import colors.ColorSpec;
import app.util.AppConfig;
import app.util.DeviceUtils;
import app.grid.GridSpacingItemDecoration;
import searchpager.ListingDetailPagerFragment;
import app.dialog3.DefaultDialogFragment;
import filters.FiltersFragment;
import geometry.ToolbarMetrics;
import app.autocomplete.SearchHistory;
import app.listings.holders.ListingViewHolder;
import list.EndlessScrollListener;
import app.location.LocationProvider;
import app.fragments2.ActivityNavigator;
import shared.notify.NetworkStateManager;
import shared.notify.ToastManager;
import app.util3.PrefsUtils;
import app.fragments.LoginRequiredFragment;
import app.fragments.SearchAutoCompleteFragment;
import searchresults.GridSearchResultsAdapter;
import app.config.FilterManager;
import app.config.PushNotificationService;
import app.config.SavedSearchService;
import app.config.SearchService;
import app.search.summary.RecyclerViewProvider;
import app.search.summary.SearchFilterItem;
import tracking.ListingTrackingData;
import tracking.TrackingBatch;
import app.tutorial.TutorialDialogFragment;
import ui.base.BaseBottomSheetFragment;
import ui.base.BaseFragment;
import app.util2.ErrorUtils;
import app.util2.ViewUtils;

import com.android.volley.VolleyError;
import com.belnono.data.api.BaseApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Category;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchPageInfo;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.CategoryResponse;
import com.belnono.data.responses.DeliveryInfo;
import com.belnono.data.responses.FilterResponse;
import com.belnono.data.responses.SearchResponse;
import com.belnono.features.filters.utility.ApiFilterName;
import com.belnono.features.main.components.SearchBarView;
import com.belnono.features.saved_search.fragments.SavedSearchFragment;
import com.belnono.features.search.SortingController;
import com.belnono.features.search.search_summary.SearchSummaryView;
import com.belnono.features.shared.services.listings_manager.ListManager;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.adapters.other.HeaderFooterGridLayoutManager;
import com.belnono.features.shared.ui.adapters.other.item_decorations.DividerSpaceItemDecoration;
import com.belnono.features.shared.ui.components.other.custom_views.ReloadView;
import com.belnono.features.shared.ui.components.other.toolbar.StatusBar;
import com.belnono.features.shared.ui.resources.Animations;
import com.belnono.features.tutorial.TutorialBuilder;
import com.belnono.features.tutorial.TutorialTarget;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.Collections;

import com.google.gson.Gson;

/**
 * Its overrides give the tutorial overlay its target views, highlight placement and completion
 * hook, and expose the results RecyclerView to callers holding a RecyclerViewProvider.
 */
public class SearchResultsFragment extends BaseFragment implements TutorialDialogFragment.TutorialCallbacks, RecyclerViewProvider {
    /**
     * Holds the enum constant's name, "DESC". applyDateSort writes it so that a forced date sort
     * lists the newest first.
     */
    private static final String DEFAULT_SORT_DIRECTION = SortingController.SortDirection.DESC.name();
    /**
     * Inner adapter that reads its rows from listManager. It is wrapped by wrapperAdapter, so
     * after any list change both adapters are notified.
     */
    private GridSearchResultsAdapter resultsAdapter;
    /**
     * Endless loader built in setupAdapters. setupRecyclerLayout hands it the current layout
     * manager, and handleSearchResults pauses it on the last page.
     */
    private EndlessScrollListener scrollListener;
    private SearchBarView searchBarView;
    private View saveSearchButton;
    private RecyclerView resultsRecycler;
    private ReloadView reloadView;
    private SearchSummaryView summaryView;
    /**
     * Adapter actually set on the RecyclerView. The grid layout manager also takes it, so it can
     * see the wrapper's extra rows.
     */
    private HeaderFooterAdapter wrapperAdapter;
    /**
     * Holds the rows built from search results. It is created in onCreateView before
     * setupAdapters, because the results adapter takes it in its constructor.
     */
    private ListManager listManager;
    /**
     * Passed to the search bar's grid toggle. It only rebuilds the layout from the stored
     * view-type preference and never changes that preference itself.
     */
    private View.OnClickListener toggleGridListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            SearchResultsFragment.this.onToggleGridClicked(view);
        }
    };

    /**
     * Returns early when no layout manager is set. Otherwise it casts to GridLayoutManager, so it
     * is only called right after a grid manager has been installed.
     */
    private void configureSpanSizes(RecyclerView rv) {
        if (rv.getLayoutManager() == null) {
            return;
        }
        final GridLayoutManager glm = (GridLayoutManager) rv.getLayoutManager();
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions at or beyond the inner adapter's item count take one span. A row of
                // type 3 takes the whole span count, for example 4 on a tablet in portrait (2
                // doubled) or 2 on a phone in portrait; every other row takes 1.
                int spanCount;
                int itemCount = SearchResultsFragment.this.resultsAdapter.getItemCount();
                int spanSize = 1;
                if (position >= itemCount) {
                    return 1;
                }
                if (SearchResultsFragment.this.getGridLayoutManager() == null) {
                    spanCount = 1;
                } else {
                    spanCount = SearchResultsFragment.this.getGridLayoutManager().getSpanCount();
                }
                // View type 3 spans the whole row
                if (SearchResultsFragment.this.resultsAdapter.getItemViewType(position) == 3) {
                    spanSize = spanCount;
                }
                return spanSize;
            }
        });
    }

    /**
     * A saved-search argument takes precedence over a query argument. With neither key, the
     * persisted data is left untouched.
     */
    private void loadArguments() {
        if (!hasSavedSearchArgument(getArguments())) {
            if (getArguments() == null || !getArguments().containsKey("ListingSearchQuery")) {
                return;
            }
            // A query argument that deserializes to null is replaced with an empty query. Either
            // way, its location criteria are then rewritten for the current location.
            getPersistedData().setListingSearchQuery((ListingSearchQuery) getArguments().getSerializable("ListingSearchQuery"));
            if (getPersistedData().getListingSearchQuery() == null) {
                getPersistedData().setListingSearchQuery(new ListingSearchQuery());
            }
            applyLocationParameters(getPersistedData().getListingSearchQuery());
            return;
        }
        // Only the saved search is stored and the query is left as it was. fetchResults sees the
        // non-null saved search and loads through the saved-search steps.
        SavedSearchInfo savedSearch = (SavedSearchInfo) getArguments().get("SavedSearchInfo.INTENT_NAME");
        getPersistedData().setSavedSearchInfo(savedSearch);
    }

    /**
     * setupButtons and setupReloadView look up their views inside the inflated layout, so this
     * must run before setupAdapters uses resultsRecycler and reloadView.
     */
    private void bindViews(View view) {
        this.summaryView = view.findViewById(R.id.results_counter);
        this.resultsRecycler = view.findViewById(R.id.results_recycler_list);
        setupButtons(view);
        setupReloadView(view);
    }

    private boolean hasSavedSearch() {
        return getPersistedData().getSavedSearchInfo() != null;
    }

    /**
     * Three-way gate. A logged-out user gets the login dialog, a temporary member gets the resend
     * dialog, and anyone else gets the save dialog built from the current query.
     */
    private void onSaveSearchClicked(View inView) {
        if (getActivity() == null) {
            return;
        }
        if (Member.isLoggedOut()) {
            ActivityNavigator.showDialog(getActivity(), DefaultDialogFragment.newInstance(LoginRequiredFragment.newInstance()));
        } else if (Member.getMember().isTemporaryUser()) {
            ActivityNavigator.showDialog(getActivity(), TemporaryMemberResendDialog.newInstance());
        } else {
            DefaultDialogFragment.newInstanceWithMaxWidth(SaveSearchFragment.newInstance(getPersistedData().getListingSearchQuery())).show(getChildFragmentManager(), SavedSearchFragment.class.getName());
        }
    }

    /**
     * Applies the same login and temporary-member gate as saving. It then opens the saved searches
     * screen with request code 10400, whose result onActivityResult handles.
     */
    private void onSavedSearchesClicked(View inView) {
        if (getActivity() == null) {
            return;
        }
        if (Member.isLoggedOut()) {
            ActivityNavigator.showDialog(getActivity(), DefaultDialogFragment.newInstance(LoginRequiredFragment.newInstance()));
        } else if (Member.getMember().isTemporaryUser()) {
            ActivityNavigator.showDialog(getActivity(), TemporaryMemberResendDialog.newInstance());
        } else {
            ActivityNavigator.startActivityForResult(this, getActivity(), ActivityNavigator.getSavedSearchesIntent(getActivity()), 10400, Animations.TransitionType.SlideInBottom);
        }
    }

    private void onFiltersClicked(View inView) {
        openFiltersEditor();
    }

    private void onBackClicked(View inView) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Opens the keyword autocomplete screen with request code 803. It passes the current query and
     * whether a saved search is active, and onActivityResult reads the result.
     */
    private void onKeywordsClicked(View inView) {
        if (getActivity() != null) {
            SearchAutoCompleteFragment fragment = SearchAutoCompleteFragment.newInstance(getPersistedData().getListingSearchQuery(), hasSavedSearch());
            Intent intent = DefaultActivity.newIntent(getActivity(), fragment);
            ActivityNavigator.startActivityForResult(this, getActivity(), intent, 803, Animations.TransitionType.FadeIn);
        }
    }

    /**
     * Takes no action of its own. It just re-runs setupRecyclerLayout, which reads the view type
     * from preferences.
     */
    private void onToggleGridClicked(View inView) {
        setupRecyclerLayout();
    }

    /**
     * Prefers the query's keywords and falls back to the saved search's keywords. It returns an
     * empty string when neither object exists.
     */
    private String getKeywordsText() {
        return getPersistedData().getListingSearchQuery() != null ? getPersistedData().getListingSearchQuery().getKeywords() : getPersistedData().getSavedSearchInfo() != null ? getPersistedData().getSavedSearchInfo().getKeywords() : "";
    }

    /**
     * Clicks the save button programmatically, so the same login and temporary-member checks in
     * onSaveSearchClicked still apply.
     */
    private void performSaveSearchClick(BaseBottomSheetFragment sender) {
        this.saveSearchButton.performClick();
    }

    /**
     * Marks the saved search's filters editable, so the check at the top of openFiltersEditor
     * passes when it is called again right after.
     */
    private void onResetFiltersConfirmed(DialogInterface dialog, int id) {
        getPersistedData().getSavedSearchInfo().setFiltersEditable(true);
        openFiltersEditor();
    }

    private static void onDialogDismiss(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void onModifySearchClicked(View sender) {
        openFiltersEditor();
    }

    /**
     * Runs only on the first creation, when savedInstanceState is null. This keeps the
     * notification named in the arguments from being marked read again after recreation.
     */
    private void handleDeliveryInfo(Bundle savedInstanceState) {
        boolean isSavedInstanceNull = savedInstanceState == null;
        boolean hasDeliveryArg = getArguments() != null && getArguments().containsKey("deliveryInfo");
        if (isSavedInstanceNull && hasDeliveryArg) {
            DeliveryInfo info = (DeliveryInfo) getArguments().getSerializable("deliveryInfo");
            if (info != null) {
                PushNotificationService.getInstance().markAsRead(getContext(), Collections.singletonList(info.getId()), null);
            }
        }
    }

    /**
     * The "ListingSearchQuery" key is the one loadArguments reads when no saved-search key is
     * present.
     */
    public static SearchResultsFragment newInstance(ListingSearchQuery query) {
        SearchResultsFragment result = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putSerializable("ListingSearchQuery", query);
        result.setArguments(args);
        return result;
    }

    /**
     * The "SavedSearchInfo.INTENT_NAME" key makes loadArguments store this saved search instead of
     * a query.
     */
    public static SearchResultsFragment newInstanceForSavedSearch(SavedSearchInfo info) {
        SearchResultsFragment result = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putSerializable("SavedSearchInfo.INTENT_NAME", info);
        result.setArguments(args);
        return result;
    }

    /**
     * Phones always get Cell. Tablets get TabletList in list mode, or a grid type in grid mode
     * (view type 2); for example, a tablet in landscape showing the grid gets TabletGridLandscape.
     */
    private ListManager.ListType getListType() {
        ListManager.ListType listType = ListManager.ListType.Cell;
        if (DeviceUtils.isTablet()) {
            listType = getViewType() == 2 ? getTabletGridType() : ListManager.ListType.TabletList;
        }
        return listType;
    }

    private ListManager.ListType getTabletGridType() {
        return DeviceUtils.isLandscape() ? ListManager.ListType.TabletGridLandscape : ListManager.ListType.TabletGrid;
    }

    /**
     * Returns null before the view is bound. Otherwise it casts whatever layout manager is set;
     * both managers this class installs extend LinearLayoutManager.
     */
    private GridLayoutManager getGridLayoutManager() {
        RecyclerView recyclerView = this.resultsRecycler;
        return recyclerView == null ? null : (GridLayoutManager) recyclerView.getLayoutManager();
    }

    private View.OnClickListener getToggleGridListener() {
        return this.toggleGridListener;
    }

    /**
     * A not-found error means the saved search no longer exists. It shows a toast, resets to an
     * empty query, drops the saved search and reloads from scratch.
     */
    private void onFilterError(VolleyError e, boolean isPullToRefresh) {
        if (ErrorUtils.isNotFoundError(e)) {
            ToastManager.getInstance().postError(getString(R.string.saved_search_error_not_found));
            getPersistedData().setListingSearchQuery(new ListingSearchQuery());
            getPersistedData().setSavedSearchInfo(null);
            refreshResults();
            return;
        }
        // Any other error empties the list. The failure is then shown as a toast during paging, or
        // in the reload view otherwise.
        this.listManager.clearItems();
        this.resultsAdapter.notifyDataSetChanged();
        this.wrapperAdapter.notifyDataSetChanged();
        if (isPullToRefresh) {
            ToastManager.getInstance().showConnectionFailure(getContext());
        } else {
            this.reloadView.showConnectionFailure();
        }
    }

    /**
     * While paging, the rows already loaded stay visible and only a toast appears. A full load
     * instead clears the list and shows the offline state in the reload view.
     */
    private void onNoConnection(boolean isPullToRefresh) {
        if (isPullToRefresh) {
            ToastManager.getInstance().showConnectionMissing(getContext());
        } else {
            this.listManager.clearItems();
            this.resultsAdapter.notifyDataSetChanged();
            this.wrapperAdapter.notifyDataSetChanged();
            this.reloadView.showConnectionMissing();
        }
    }

    /**
     * Does nothing without an attached activity.
     */
    private void openListingDetail(int adapterPosition) {
        if (getActivity() == null) {
            return;
        }
        // Rows include the ad headers; the pager takes the results and the row's index among them.
        ListManager.ListItem item = this.listManager.getItems().get(adapterPosition);
        // The detail pager gets the whole result list and starts at the tapped row's item index.
        // The click is tracked with the adapter position before the activity starts.
        ListingDetailPagerFragment fragment = ListingDetailPagerFragment.newInstance(this.listManager.getResults(), item.getItemIndex());
        Intent intent = DefaultActivity.newIntent(getContext(), fragment);
        trackResultClick(adapterPosition, item.getResult());
        ActivityNavigator.startActivity(getActivity(), intent);
    }

    /**
     * A saved search with locked filters first gets a non-cancelable dialog. Its reset button
     * unlocks the filters and reopens this method, and its cancel button just dismisses.
     */
    private void openFiltersEditor() {
        if (getPersistedData().getSavedSearchInfo() != null && !getPersistedData().getSavedSearchInfo().isFiltersEditable()) {
            AlertDialog alert = new AlertDialog.Builder(getContext()).setCancelable(false).setMessage(R.string.results_filters_not_accessible).setPositiveButton(R.string.results_filters_not_accessible_button_reset, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    SearchResultsFragment.this.onResetFiltersConfirmed(dialogInterface, which);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    SearchResultsFragment.onDialogDismiss(dialogInterface, which);
                }
            }).create();
            alert.show();
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Opens the filters editor on the current query with request code 58. onActivityResult
        // takes the edited query back only on RESULT_OK.
        FiltersFragment fragment = FiltersFragment.newInstance(getPersistedData().getListingSearchQuery());
        Intent intent = DefaultActivity.newIntent(getContext(), fragment);
        ActivityNavigator.startActivityForResult(this, getActivity(), intent, 58, Animations.TransitionType.SlideInBottom);
    }

    /**
     * Removes the geographic area, longitude, latitude and cityId criteria, then lets BaseApi add
     * location parameters for the current context. Old location values are therefore never left
     * beside new ones; without a context, only the removal happens.
     */
    private void applyLocationParameters(ListingSearchQuery query) {
        if (query.contains(ApiFilterName.geographicAreaId.name())) {
            query.removeCriterion(ApiFilterName.geographicAreaId.name());
        }
        if (query.contains(ApiFilterName.longitude.name())) {
            query.removeCriterion(ApiFilterName.longitude.name());
        }
        if (query.contains(ApiFilterName.latitude.name())) {
            query.removeCriterion(ApiFilterName.latitude.name());
        }
        if (query.contains("cityId")) {
            query.removeCriterion("cityId");
        }
        if (getContext() != null) {
            BaseApi.addSearchQueryLocationParameter(getContext(), query);
        }
    }

    /**
     * Looks the search bar up again by id instead of using the searchBarView field. It refreshes
     * the shown keywords after a child screen may have changed the query, then resets the status
     * bar color.
     */
    private void updateKeywords() {
        if (getView() == null) {
            return;
        }
        SearchBarView searchBarView = getView().findViewById(R.id.results_search_auto_complete_layout);
        searchBarView.setKeywords(getKeywordsText());
        new StatusBar(getActivity()).setStatusBarColor(getColorCompat(R.color.blue_default));
    }

    /**
     * Runs on every resume and picks at most one action. If there is no query and no saved search,
     * it restarts from the arguments; if a child screen changed the query, it clears that flag and
     * reloads; if a previous response exists but the adapter is empty, it reloads.
     */
    private void refreshIfNeeded() {
        boolean locationChanged;
        ListingSearchQuery currentQuery = getSearchQuery();
        boolean performSearch = true;
        boolean needsSearch = currentQuery == null && getSavedSearch() == null;
        // The location counts as changed when none was recorded yet or the provider now reports a
        // different one. A change only rewrites the query's location criteria and does not by
        // itself trigger a reload.
        if (getPersistedData().getLastLocation() != null && getPersistedData().getLastLocation().equals(LocationProvider.getInstance().getLocation(getContext()))) {
            locationChanged = false;
        } else {
            locationChanged = true;
        }
        boolean didModifyQueryFromSuggestions = getPersistedData().isQueryChangedFromActivityResult();
        // Any rows already in the adapter block the last reload branch. For example, returning
        // from a listing detail screen with 20 rows shown and no flags set does nothing.
        if (this.resultsAdapter.getItemCount() != 0) {
            performSearch = false;
        }
        if (locationChanged && getPersistedData().getListingSearchQuery() != null) {
            applyLocationParameters(getPersistedData().getListingSearchQuery());
        }
        if (needsSearch) {
            restartSearch();
        } else if (didModifyQueryFromSuggestions) {
            getPersistedData().setQueryChangedFromActivityResult(false);
            refreshResults();
        } else if (getPersistedData().getSearchResponse() != null && performSearch) {
            refreshResults();
        }
    }

    /**
     * Records the current location first, so the next refreshIfNeeded compares against it, then
     * reloads the arguments and runs a full search.
     */
    private void restartSearch() {
        getPersistedData().setLastLocation(LocationProvider.getInstance().getLocation(getContext()));
        loadArguments();
        refreshResults();
    }

    /**
     * Adds a sort only when the query has no sortBy. The value comes from the saved preference,
     * and addSortDirection picks the direction that goes with it.
     */
    private void addDefaultSort(ListingSearchQuery query) {
        if (!query.contains(ApiFilterName.sortBy.name())) {
            query.addCriterion(ApiFilterName.sortBy.name(), SortingController.getSavedSortBy());
            addSortDirection(query);
        }
    }

    /**
     * The tag lookup keeps a second tutorial dialog from stacking on one that is already shown,
     * for example on a quick pause and resume.
     */
    private void showTutorialIfNeeded() {
        boolean isNotShowing = getChildFragmentManager().findFragmentByTag(TutorialDialogFragment.class.getName()) == null;
        if (AppConfig.shouldShowSearchTutorial() && isNotShowing) {
            showTutorial();
        }
    }

    /**
     * Price sorting uses the saved direction, date sorting uses DESC and distance sorting uses
     * ASC. Any other saved sort id adds no sortDirection criterion.
     */
    private void addSortDirection(ListingSearchQuery query) {
        String sortByPref = SortingController.getSavedSortBy();
        if (sortByPref.equals(SortingController.getSortId(SortingController.SortBy.PRICE))) {
            query.addCriterion(ApiFilterName.sortDirection.name(), SortingController.getSavedSortDirection());
        } else if (sortByPref.equals(SortingController.getSortId(SortingController.SortBy.DATE))) {
            query.addCriterion(ApiFilterName.sortDirection.name(), SortingController.SortDirection.DESC.name());
        } else if (sortByPref.equals(SortingController.getSortId(SortingController.SortBy.DISTANCE))) {
            query.addCriterion(ApiFilterName.sortDirection.name(), SortingController.SortDirection.ASC.name());
        }
    }

    /**
     * Rebuilds the layout for the stored view type: type 1 gets a linear manager with a 6dp
     * divider and type 2 gets a grid with 5dp spacing. Both managers refuse
     * requestChildRectangleOnScreen, so a child taking focus does not scroll the list.
     */
    private void setupRecyclerLayout() {
        DividerSpaceItemDecoration itemDecorator = new DividerSpaceItemDecoration(DeviceUtils.dpToPx(6));
        GridSpacingItemDecoration gridSpacingDecorator = new GridSpacingItemDecoration(DeviceUtils.isTablet(), DeviceUtils.dpToPx(5));
        for (int i = 0; i < this.resultsRecycler.getItemDecorationCount(); i++) {
            this.resultsRecycler.removeItemDecorationAt(i);
        }
        LinearLayoutManager lm = null;
        if (getViewType() == 1) {
            lm = new LinearLayoutManager(getContext()) {
                @Override
                public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
                    return false;
                }
            };
            this.resultsRecycler.setLayoutManager(lm);
            this.resultsRecycler.removeItemDecoration(gridSpacingDecorator);
            this.resultsRecycler.addItemDecoration(itemDecorator);
        } else if (getViewType() == 2) {
            // The grid's span lookup is installed after the manager is set, because
            // configureSpanSizes reads the manager from the RecyclerView.
            int spanCount = getSpanCount();
            lm = new HeaderFooterGridLayoutManager(getContext(), this.wrapperAdapter, spanCount) {
                @Override
                public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
                    return false;
                }
            };
            this.resultsRecycler.setLayoutManager(lm);
            this.resultsRecycler.removeItemDecoration(itemDecorator);
            this.resultsRecycler.addItemDecoration(gridSpacingDecorator);
            configureSpanSizes(this.resultsRecycler);
        }
        // The endless listener must track the new manager to find the last visible position. The
        // list manager then regroups rows for the list type, and the wrapper redraws every row.
        this.scrollListener.setLayoutManager(lm);
        this.resultsAdapter.setViewType(getViewType());
        this.listManager.relayout(getListType());
        this.wrapperAdapter.notifyDataSetChanged();
    }

    // The search state is kept in the fragment's state bundle so it survives recreation
    private ListingSearchResultData getPersistedData() {
        // Created on first access and stored in the persisted bundle, so callers never get null.
        // Later calls return the stored object.
        if (!getPersistedVariables().containsKey("PERSISTED_DATA")) {
            getPersistedVariables().putSerializable("PERSISTED_DATA", new ListingSearchResultData());
        }
        return (ListingSearchResultData) getPersistedVariables().getSerializable("PERSISTED_DATA");
    }

    /**
     * Needs a non-null query. Labels come from the criteria when present; otherwise they are
     * looked up in cached category JSON, and the lookup may return null.
     */
    private void saveSearchHistory() {
        SearchHistory history = SearchHistory.getInstance(getActivity());
        String keywords = getPersistedData().getListingSearchQuery().getKeywords();
        ListingSearchCriterion categoryCriterion = getPersistedData().getListingSearchQuery().getCriterion(ApiFilterName.categoryId.name());
        String categoryId;
        String categoryLabel;
        if (categoryCriterion != null) {
            categoryId = categoryCriterion.getValue();
            categoryLabel = categoryCriterion.getLabel();
            if (categoryLabel == null) {
                categoryLabel = lookupCategoryLabel(categoryId);
            }
        } else {
            categoryLabel = null;
            categoryId = null;
        }
        ListingSearchCriterion subCategoryCriterion = getPersistedData().getListingSearchQuery().getCriterion(ApiFilterName.subCategoryId.name());
        String subCategoryLabel;
        String subCategoryId;
        if (subCategoryCriterion != null) {
            subCategoryId = subCategoryCriterion.getValue();
            String label = subCategoryCriterion.getLabel();
            // A subcategory criterion without a label uses the title found in the cached
            // subcategory list. If the cache has no match, the label stays null.
            subCategoryLabel = label == null ? lookupSubCategoryTitle(subCategoryId) : label;
        } else {
            subCategoryId = null;
            subCategoryLabel = null;
        }
        history.addSuggestion(keywords, categoryId, categoryLabel, subCategoryId, subCategoryLabel);
    }

    /**
     * The position passed is the adapter position, which is the same index openListingDetail uses
     * in the list manager.
     */
    private void trackResultClick(int position, ListingSearchResult result) {
        AnalyticsTracker.trackListingClick(new TrackingBatch(ListingTrackingData.fromSearchResult(result), Screens.searchResultsPath(getPersistedData().getListingSearchQuery()), Screens.ListType.SearchResults.getValue(), position));
    }

    /**
     * Shows an interstitial only when none is showing, the server enabled it in the response's ad
     * context, and the local flag allows it. The flag is then turned off, so later searches skip
     * it.
     */
    private void showInterstitialIfNeeded(SearchResponse response) {
        if (getContext() == null) {
            return;
        }
        if (response != null) {
            boolean isNotShowing = getChildFragmentManager().findFragmentByTag(InterstitialAdFragment.class.getName()) == null;
            boolean isActivatedFromServer = response.getDfpContext().getApplicativeContext().isInterstitialActivated();
            boolean canShowOnThisDay = AppConfig.canShowInterstitial(getContext());
            if (isNotShowing && canShowOnThisDay && isActivatedFromServer) {
                String interstitialUrl = response.getDfpContext().getApplicativeContext().getInterstitialDisplayUrl();
                DefaultDialogFragment.newNonDismissibleInstance(InterstitialAdFragment.Companion.newInstance(interstitialUrl, Screens.searchResultsPath(getPersistedData().getListingSearchQuery()))).show(getChildFragmentManager(), InterstitialAdFragment.class.getName());
                AppConfig.setCanShowInterstitial(getContext(), false);
            }
        }
    }

    /**
     * When sortBy exists, both criteria are updated in place. Otherwise both are added, giving a
     * date sort with the newest first.
     */
    private void applyDateSort(ListingSearchQuery query) {
        if (query.contains(ApiFilterName.sortBy.name())) {
            query.getCriterion(ApiFilterName.sortDirection.name()).setValue(DEFAULT_SORT_DIRECTION);
            query.getCriterion(ApiFilterName.sortBy.name()).setValue("date");
        } else {
            query.addCriterion(new ListingSearchCriterion(ApiFilterName.sortDirection.name(), DEFAULT_SORT_DIRECTION));
            query.addCriterion(new ListingSearchCriterion(ApiFilterName.sortBy.name(), "date"));
        }
    }

    /**
     * Stored preference: 1 is the list and 2 is the grid. A missing value defaults to the list.
     */
    private int getViewType() {
        return PrefsUtils.getInt(getContext(), "argsResultsView", 1);
    }

    /**
     * Replaces the current query with one rebuilt from the filter response. If the bottom of the
     * full result list was reached before this, the new query is switched to date, newest first,
     * and that flag is cleared.
     */
    private void handleFilterResponse(FilterResponse response) {
        ListingSearchQuery query = ListingSearchQuery.fromFilterResponse(response);
        getPersistedData().setListingSearchQuery(query);
        if (getPersistedData().isSentBottomHitEvent()) {
            applyDateSort(getPersistedData().getListingSearchQuery());
            getPersistedData().setSentBottomHitEvent(false);
        }
    }

    /**
     * Phones use 2 columns in portrait and 3 in landscape, and tablets double those. For example,
     * a tablet in landscape gets 3 * 2 = 6.
     */
    private int getSpanCount() {
        int numCols = 3;
        if (DeviceUtils.isPortrait()) {
            numCols = 2;
        }
        return DeviceUtils.isTablet() ? numCols * 2 : numCols;
    }

    /**
     * The context check drops responses that arrive after the fragment is detached. On success,
     * filterFetched is set, so the next fetchResults skips this request and searches directly.
     */
    private void fetchFilterResults(final boolean isPullToRefresh, final boolean isFirstLoad) {
        FilterManager.getInstance().getAllFilters(getContext(), getPersistedData().getListingSearchQuery(), new DefaultCallback<FilterResponse>() {
            @Override
            public void finish() {
                super.finish();
                if (SearchResultsFragment.this.getContext() == null) {
                    return;
                }
                switch (getResultType()) {
                    case Success:
                        SearchResultsFragment.this.getPersistedData().setFilterFetched(true);
                        SearchResultsFragment.this.getPersistedData().setFilterResponse(getResponse());
                        SearchResultsFragment.this.handleFilterResponse(getResponse());
                        SearchResultsFragment.this.loadSearchResults(isPullToRefresh, isFirstLoad);
                        return;
                    case ConnectionMissing:
                        SearchResultsFragment.this.onNoConnection(isPullToRefresh);
                        return;
                    case ConnectionFailure:
                        SearchResultsFragment.this.onFilterError(getError(), isPullToRefresh);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * On success the saved search is cleared after its filters rebuild the query, so later loads
     * no longer take the saved-search path. The search bar is then updated from the new query's
     * keywords.
     */
    private void fetchSavedSearchResults(SavedSearchInfo savedSearchInfo, final boolean isPullToRefresh, final boolean isFirstLoad) {
        FilterManager.getInstance().getFiltersFromSavedSearch(savedSearchInfo.getId(), new DefaultCallback<FilterResponse>() {
            @Override
            public void finish() {
                super.finish();
                if (SearchResultsFragment.this.getContext() == null) {
                    return;
                }
                switch (getResultType()) {
                    case Success:
                        SearchResultsFragment.this.getPersistedData().setFilterFetched(true);
                        SearchResultsFragment.this.getPersistedData().setFilterResponse(getResponse());
                        SearchResultsFragment.this.getPersistedData().setSavedSearchInfo(null);
                        SearchResultsFragment.this.handleFilterResponse(getResponse());
                        SearchResultsFragment.this.loadSearchResults(isPullToRefresh, isFirstLoad);
                        if (SearchResultsFragment.this.searchBarView != null) {
                            SearchResultsFragment.this.searchBarView.setKeywords(SearchResultsFragment.this.getKeywordsText());
                            return;
                        }
                        return;
                    case ConnectionMissing:
                        SearchResultsFragment.this.onNoConnection(isPullToRefresh);
                        return;
                    case ConnectionFailure:
                        SearchResultsFragment.this.onFilterError(getError(), isPullToRefresh);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Used when the stored saved search has no query yet. The fetched version replaces the stored
     * one and is then passed on to fetch its filters.
     */
    private void fetchSavedSearch(SavedSearchInfo savedSearchInfo, final boolean isPullToRefresh, final boolean isFirstLoad) {
        SavedSearchService.getInstance().fetchSavedSearch(getContext(), String.valueOf(savedSearchInfo.getId()), new DefaultCallback<SavedSearchInfo>() {
            @Override
            public void finish() {
                super.finish();
                if (SearchResultsFragment.this.getContext() == null) {
                    return;
                }
                switch (getResultType()) {
                    case Success:
                        SearchResultsFragment.this.getPersistedData().setSavedSearchInfo(getResponse());
                        SearchResultsFragment.this.fetchSavedSearchResults(SearchResultsFragment.this.getPersistedData().getSavedSearchInfo(), isPullToRefresh, isFirstLoad);
                        return;
                    case ConnectionMissing:
                        SearchResultsFragment.this.onNoConnection(isPullToRefresh);
                        return;
                    case ConnectionFailure:
                        SearchResultsFragment.this.onFilterError(getError(), isPullToRefresh);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    private SavedSearchInfo getSavedSearch() {
        return getPersistedData().getSavedSearchInfo();
    }

    /**
     * True only for a bundle that exists and holds the saved-search key.
     */
    private boolean hasSavedSearchArgument(Bundle args) {
        return args != null && args.containsKey("SavedSearchInfo.INTENT_NAME");
    }

    /**
     * Plain reload: it starts at page 1 and shows the full-screen loading state.
     */
    private void refreshResults() {
        loadResults(false);
    }

    public ListingSearchQuery getSearchQuery() {
        return getPersistedData().getListingSearchQuery();
    }

    /**
     * Passes false as fetchResults' isPullToRefresh and its own flag as isFirstLoad. A
     * pull-to-refresh therefore still reloads page 1 and replaces the list, but skips the loading
     * state and the search event.
     */
    private void loadResults(boolean isPullToRefresh) {
        fetchResults(false, isPullToRefresh);
    }

    /**
     * Offline with an empty list, it shows the offline state and sends no request. Offline with
     * rows already shown, it carries on, and the request's noConnection callback reports the
     * failure.
     */
    private void fetchResults(boolean isPullToRefresh, boolean isFirstLoad) {
        if (getContext() == null) {
            return;
        }
        if (!NetworkStateManager.isConnected() && this.resultsAdapter.getItemCount() == 0) {
            this.reloadView.showConnectionMissing();
            return;
        }
        SavedSearchInfo savedSearchInfo = getPersistedData().getSavedSearchInfo();
        boolean resultsDoNotExists = !getPersistedData().isFilterFetched();
        // An active saved search or unfetched filters mean the filter step runs first, with the
        // loading state on. A saved search without a query is fetched in full first; otherwise
        // only its filters are fetched.
        if ((savedSearchInfo != null) || resultsDoNotExists) {
            this.reloadView.setLoading(true);
            if (savedSearchInfo != null) {
                if (getPersistedData().getSavedSearchInfo().getQuery() == null) {
                    fetchSavedSearch(savedSearchInfo, isPullToRefresh, isFirstLoad);
                    return;
                } else {
                    fetchSavedSearchResults(savedSearchInfo, isPullToRefresh, isFirstLoad);
                    return;
                }
            }
            fetchFilterResults(isPullToRefresh, isFirstLoad);
            return;
        }
        loadSearchResults(isPullToRefresh, isFirstLoad);
    }

    private void loadSearchResults(final boolean isPullToRefresh, final boolean isFirstLoad) {
        if (getContext() == null) {
            return;
        }
        if (!NetworkStateManager.isConnected() && this.resultsAdapter.getItemCount() == 0) {
            this.reloadView.showConnectionMissing();
            return;
        }
        // The default sort is added before each request, and the query is recorded in search
        // history.
        addDefaultSort(getPersistedData().getListingSearchQuery());
        saveSearchHistory();
        this.reloadView.showContent();
        // isPullToRefresh true means loading the next page, which keeps the page number set by
        // onLoadMore. For example, refreshResults gives firstPage true and isFirstSearch true,
        // while onLoadMore gives firstPage false.
        final boolean firstPage = !isPullToRefresh;
        final boolean isFirstSearch = !isFirstLoad;
        if (firstPage) {
            getPersistedData().getListingSearchQuery().setPageNumber(1);
            if (isFirstSearch) {
                this.reloadView.setLoading(true);
            }
        }
        final DefaultCallback<SearchResponse> callback = new DefaultCallback<SearchResponse>() {
            @Override
            public void success(SearchResponse response) {
                super.success(response);
                if (SearchResultsFragment.this.getContext() == null) {
                    return;
                }
                SearchResultsFragment.this.showInterstitialIfNeeded(response);
                // The location is recorded only on success, so a failed search leaves
                // refreshIfNeeded comparing against the previous location.
                SearchResultsFragment.this.getPersistedData().setLastLocation(LocationProvider.getInstance().getLocation(SearchResultsFragment.this.getContext()));
                SearchResultsFragment.this.getPersistedData().setSearchResponse(response);
                // Search analytics fire only for a fresh first-page load, not for pull-to-refresh
                // or later pages.
                if (firstPage && isFirstSearch) {
                    AnalyticsTracker.trackSearch(response.getTotalCount(), SearchResultsFragment.this.getPersistedData().getListingSearchQuery().getKeywords(), SearchResultsFragment.this.getPersistedData().getListingSearchQuery());
                }
                // Counts as results only when the total is positive and the page's list is
                // non-empty. Anything else falls through to the empty or error handling below.
                if (response != null && response.getTotalCount() > 0 && response.getResults() != null && response.getResults().size() > 0) {
                    SearchResultsFragment.this.handleSearchResults(response, isPullToRefresh);
                    if (!isFirstSearch && response.getResults().size() > 0) {
                        // Impressions start at the rows added by this page. For example, 40 rows
                        // after adding 20 results gives a first index of 20.
                        int firstIndexToTrack = SearchResultsFragment.this.listManager.getItems().size() - response.getResults().size();
                        AnalyticsTracker.trackImpressions(new TrackingBatch(ListingTrackingData.fromSearchResults(response.getResults()), Screens.searchResultsPath(SearchResultsFragment.this.getPersistedData().getListingSearchQuery()), Screens.ListType.SearchResults.getValue(), firstIndexToTrack));
                        return;
                    }
                    return;
                }
                // An empty result with page info shows the empty state, passing how many filters
                // are selected. A missing response or page info is handled as an error.
                if (response != null && response.getPageInfo() != null) {
                    SearchResultsFragment.this.showEmptyState(response.getPageInfo().getSelectedFilterCount());
                } else {
                    SearchResultsFragment.this.onFilterError(null, false);
                }
            }

            @Override
            public void failure(DefaultRequest callInfo, VolleyError error) {
                super.failure(callInfo, error);
                if (SearchResultsFragment.this.getContext() != null) {
                    SearchResultsFragment.this.onFilterError(error, isPullToRefresh);
                }
            }

            @Override
            public void finish() {
                super.finish();
                // Clears whichever loading indicator this request used: the endless listener's for
                // the next page, or the reload view's otherwise.
                if (isPullToRefresh) {
                    SearchResultsFragment.this.scrollListener.setLoading(false);
                } else {
                    SearchResultsFragment.this.reloadView.setLoading(false);
                }
            }

            @Override
            public void noConnection(DefaultRequest request) {
                super.noConnection(request);
                if (SearchResultsFragment.this.getContext() != null) {
                    SearchResultsFragment.this.onNoConnection(isPullToRefresh);
                }
            }
        };
        SearchService.getInstance().searchAds(getContext(), getPersistedData().getListingSearchQuery(), callback);
    }

    private String lookupCategoryLabel(String categoryId) {
        Gson gson = new Gson();
        String filterJson = PrefsUtils.getString(getContext(), "BelnoNoSharedPreferences", "Categories", "");
        Filter filter = gson.fromJson(filterJson, Filter.class);
        if (categoryId != null && filter != null) {
            for (FilterItem item : filter.getItems()) {
                if (item != null && item.getValue() != null && item.getValue().equalsIgnoreCase(categoryId)) {
                    return item.getLabel();
                }
            }
        }
        return null;
    }

    private String lookupSubCategoryTitle(String subCategoryId) {
        Gson gson = new Gson();
        String filterJson = PrefsUtils.getString(getContext(), "BelnoNoSharedPreferences", "SubCategories", "");
        CategoryResponse response = gson.fromJson(filterJson, CategoryResponse.class);
        if (subCategoryId != null && response != null) {
            for (Category item : response.getCategories()) {
                if (item != null && item.getSubCategories() != null && !item.getSubCategories().isEmpty()) {
                    for (SubCategory subCat : item.getSubCategories()) {
                        if (subCat != null && subCat.getCategoryId() != 0 && subCategoryId.equals(String.valueOf(subCat.getCategoryId()))) {
                            return subCat.getCategoryTitle();
                        }
                    }
                }
            }
        }
        return null;
    }

    private void setupAdapters() {
        // Tapped rows report their adapter position, which openListingDetail uses as an index into
        // the list manager.
        ListingViewHolder.PositionClickListener positionClickListener = position -> openListingDetail(position);
        this.resultsAdapter = new GridSearchResultsAdapter(getContext(), this.listManager, positionClickListener);
        this.resultsAdapter.setLifecycleOwner(this);
        this.wrapperAdapter = new HeaderFooterAdapter(this.resultsAdapter);
        this.resultsRecycler.setAdapter(this.wrapperAdapter);
        this.scrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Stops when there is no response yet or the last page is already loaded.
                // Otherwise it bumps the query's page number and fetches with isPullToRefresh
                // true, so the results are appended.
                if (SearchResultsFragment.this.getPersistedData().getSearchResponse() == null) {
                    return;
                }
                ListingSearchPageInfo pageInfo = SearchResultsFragment.this.getPersistedData().getSearchResponse().getPageInfo();
                if (pageInfo.getPageNumber() >= pageInfo.getPageCount()) {
                    return;
                }
                SearchResultsFragment.this.getPersistedData().getListingSearchQuery().setPageNumber(SearchResultsFragment.this.getPersistedData().getListingSearchQuery().getPageNumber() + 1);
                SearchResultsFragment.this.fetchResults(true, false);
            }
        };
        // Sets sentBottomHitEvent once, when the last adapter row is visible and the adapter holds
        // exactly totalCount + 1 rows. The next filter response then switches the query to date,
        // newest first (see handleFilterResponse).
        this.resultsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // For example, with a totalCount of 35, the flag can only be set while the adapter
                // holds 36 rows and row 35 is the last one visible.
                if (recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null || recyclerView.getAdapter().getItemCount() == 0 || SearchResultsFragment.this.getPersistedData().getSearchResponse() == null || recyclerView.getAdapter().getItemCount() - 1 != SearchResultsFragment.this.getPersistedData().getSearchResponse().getTotalCount()) {
                    return;
                }
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisibleItemPosition == -1 || lastVisibleItemPosition != recyclerView.getAdapter().getItemCount() - 1 || SearchResultsFragment.this.getPersistedData().isSentBottomHitEvent()) {
                    return;
                }
                SearchResultsFragment.this.getPersistedData().setSentBottomHitEvent(true);
            }
        });
        this.resultsRecycler.addOnScrollListener(this.scrollListener);
        // Adds 50dp of bottom padding with clipping off, so the last rows can scroll clear of
        // anything overlaying the bottom of the screen.
        this.resultsRecycler.setPadding(0, 0, 0, DeviceUtils.dpToPx(50));
        this.resultsRecycler.setClipToPadding(false);
        setupRecyclerLayout();
    }

    /**
     * Retry always reloads. Enabling pull-to-refresh while the offline state is shown also
     * reloads, and an actual pull reloads only when the network is connected.
     */
    private void setupReloadView(View view) {
        this.reloadView = view.findViewById(R.id.fragment_results_reload_view);
        this.reloadView.setLifecycleOwner(this);
        this.reloadView.setListener(new ReloadView.ReloadListener() {
            @Override
            public void onRetry() {
                SearchResultsFragment.this.refreshResults();
            }

            @Override
            public void onRefreshStateChanged(boolean pullToRefresh) {
                if (pullToRefresh && SearchResultsFragment.this.reloadView.getEmptyViewState() == ReloadView.EmptyViewState.CONNECTION_MISSING) {
                    SearchResultsFragment.this.refreshResults();
                }
            }

            @Override
            public void onRefresh() {
                if (NetworkStateManager.isConnected()) {
                    SearchResultsFragment.this.loadResults(true);
                }
            }
        });
    }

    /**
     * The save button is kept in a field because performSaveSearchClick and updateHighlight both
     * use it.
     */
    private void setupButtons(View view) {
        this.saveSearchButton = view.findViewById(R.id.fragment_listing_results_create_saved_search_button);
        this.saveSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SearchResultsFragment.this.onSaveSearchClicked(v);
            }
        });
        view.findViewById(R.id.fragment_listing_results_saved_searches_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SearchResultsFragment.this.onSavedSearchesClicked(v);
            }
        });
    }

    /**
     * Appends add to the list; other loads replace it and clear sentBottomHitEvent. On the last page
     * the endless listener is paused and the adapter is told the end was reached.
     */
    private void handleSearchResults(SearchResponse response, boolean isPullToRefresh) {
        if (getContext() == null) {
            return;
        }
        if (!isPullToRefresh) {
            // The filter count header is only refreshed for full loads, because appending a page
            // does not change the filters.
            this.summaryView.setFilterCountInResultsHeader(getPersistedData());
        }
        this.resultsAdapter.setSearchContext(response.getDfpContext());
        if (isPullToRefresh) {
            this.listManager.addResults(response.getResults(), getListType());
        } else {
            this.listManager.setResults(response.getResults(), getListType());
            getPersistedData().setSentBottomHitEvent(false);
        }
        this.resultsAdapter.notifyDataSetChanged();
        this.wrapperAdapter.notifyDataSetChanged();
        // The last page is reached when the page number equals the page count. For example, page 3
        // of 3 pauses the endless listener and marks the adapter's end.
        boolean isLastPage = response.getPageInfo().getPageNumber() == response.getPageInfo().getPageCount();
        this.scrollListener.setPaused(isLastPage);
        this.resultsAdapter.setEndReached(isLastPage);
    }

    /**
     * Skipped if the fragment is no longer added, because it reads string resources. The message
     * includes the keywords when there are any.
     */
    private void showEmptyState(int count) {
        if (!isAdded()) {
            return;
        }
        this.listManager.clearItems();
        this.summaryView.setFilterCountInResultsHeader(getPersistedData());
        this.wrapperAdapter.notifyDataSetChanged();
        this.resultsAdapter.notifyDataSetChanged();
        String keywords = getPersistedData().getListingSearchQuery().getKeywords();
        String message = TextUtils.isEmpty(keywords) ? getString(R.string.results_empty_list_title_no_keyword) : getString(R.string.results_empty_list_title, keywords);
        // A positive count of selected filters adds a button that opens the filters editor.
        // Otherwise only the icon and text are shown.
        if (count > 0) {
            this.reloadView.showOtherWithAction(R.drawable.ic_empty_search_results, message, getString(R.string.results_empty_list_description), getString(R.string.results_empty_list_modify_search), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SearchResultsFragment.this.onModifySearchClicked(view);
                }
            });
        } else {
            this.reloadView.showOther(R.drawable.ic_empty_search_results, message, getString(R.string.results_empty_list_description));
        }
    }

    /**
     * Highlights three targets: the filters button, the save-search button and the saved-searches
     * button. The last two use a mask that reaches 10dp further to the left and right.
     */
    private void showTutorial() {
        float radius = DeviceUtils.dpToPx(10);
        int tutorialColor = ColorSpec.fromResource(R.color.blue_default).withBrightness(0.9f).withAlpha(0.8f).toColorInt();
        RectF roundedRectMask = new RectF(-radius, 0.0f, radius, 0.0f);
        TutorialDialogFragment.newInstance(new TutorialBuilder(tutorialColor).setTextColor(R.color.white_default).setTextSize((int) getResources().getDimension(R.dimen.LargeTitle)).addTarget(new TutorialTarget(R.id.view_search_bar_filters_button, getString(R.string.tutorial_search_filters))).addTarget(new TutorialTarget(R.id.fragment_listing_results_create_saved_search_button_container, getString(R.string.tutorial_search_save_search)).withInsets(roundedRectMask)).addTarget(new TutorialTarget(R.id.fragment_listing_results_saved_searches_button_container, getString(R.string.tutorial_search_saved_searches)).withInsets(roundedRectMask))).show(getChildFragmentManager(), TutorialDialogFragment.class.getName());
    }

    /**
     * Returns without wiring anything when there is no activity, which leaves searchBarView null.
     * The saved-search callback checks for that.
     */
    private void setupSearchBar(View view) {
        if (getActivity() == null) {
            return;
        }
        this.searchBarView = view.findViewById(R.id.results_search_auto_complete_layout);
        this.searchBarView.setStyle(SearchResultsFragment.class);
        this.searchBarView.setToggleGridViewOnClickListener(getToggleGridListener());
        this.searchBarView.setFiltersButtonOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SearchResultsFragment.this.onFiltersClicked(v);
            }
        });
        this.searchBarView.setLeadingButtonOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SearchResultsFragment.this.onBackClicked(v);
            }
        });
        this.searchBarView.setKeywordsViewOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SearchResultsFragment.this.onKeywordsClicked(v);
            }
        });
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.resultsRecycler;
    }

    /**
     * Removes that filter from the query and clears filterFetched, so the reload rebuilds the
     * query through the filter request before searching page 1.
     */
    public void applyFilterChanges(SearchFilterItem filter) {
        if (getPersistedData().getListingSearchQuery() != null) {
            filter.removeFromQuery(getPersistedData().getListingSearchQuery());
            getPersistedData().setFilterFetched(false);
        }
        fetchResults(false, false);
    }

    public void clearFilters() {
        if (getPersistedData().getListingSearchQuery() != null) {
            // Iterates over a copy of the criteria, so removing each one does not change the list
            // being looped over.
            for (ListingSearchCriterion c : new ArrayList<>(getPersistedData().getListingSearchQuery().getCriteria())) {
                getPersistedData().getListingSearchQuery().removeCriterion(c.getName());
            }
            getPersistedData().setFilterFetched(false);
        }
        fetchResults(false, false);
    }

    @Override
    public View findTargetView(int id) {
        // Targets are looked up inside this fragment's view. This returns null once the view is
        // gone.
        if (getView() == null) {
            return null;
        }
        return getView().findViewById(id);
    }

    @Override
    public void onTutorialFinished() {
        // Recording completion makes showTutorialIfNeeded stop showing the tutorial once AppConfig
        // reports it is no longer needed.
        AppConfig.setSearchTutorialCompleted(true);
    }

    /**
     * Request 58 is the filters editor, accepted on RESULT_OK (-1). Request 803 is keywords,
     * accepted on result 2. Request 10400 is saved searches: 104001 triggers a save search click
     * and 104002 starts the chosen saved search. Each accepted result sets queryChangedFromActivityResult, so
     * onResume reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 58) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("ListingSearchQuery")) {
                // A filters result also clears filterFetched, so the next load rebuilds the query
                // through the filter request.
                getPersistedData().setListingSearchQuery((ListingSearchQuery) data.getExtras().get("ListingSearchQuery"));
                getPersistedData().setQueryChangedFromActivityResult(true);
                getPersistedData().setFilterFetched(false);
            }
        } else if (requestCode == 803) {
            // A keyword result leaves filterFetched as it is, so the new query is searched
            // directly unless the filters were never fetched.
            if (resultCode == 2 && data.getExtras() != null) {
                getPersistedData().setListingSearchQuery((ListingSearchQuery) data.getExtras().get("LISTING_SEARCH_QUERY"));
                getPersistedData().setQueryChangedFromActivityResult(true);
            }
        } else if (requestCode == 10400) {
            if (resultCode == 104001) {
                // The click is deferred until the fragment is resumed, so the save dialog is shown
                // on a live fragment.
                runWhenResumed(sheet -> performSaveSearchClick(sheet));
            } else if (resultCode == 104002) {
                SavedSearchInfo savedSearchInfo = (SavedSearchInfo) data.getSerializableExtra("SAVED_SEARCHES_PARAM_START_SEARCH");
                getPersistedData().setSavedSearchInfo(savedSearchInfo);
                // An empty query, together with filterFetched false, makes the next fetch go
                // through the saved search steps.
                getPersistedData().setListingSearchQuery(new ListingSearchQuery());
                getPersistedData().setQueryChangedFromActivityResult(true);
                getPersistedData().setFilterFetched(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the grid needs a new span count when the configuration changes. For example,
        // rotating a tablet from portrait to landscape changes it from 4 to 6.
        RecyclerView recyclerView = this.resultsRecycler;
        if (recyclerView != null && recyclerView.getLayoutManager() != null && (this.resultsRecycler.getLayoutManager() instanceof HeaderFooterGridLayoutManager)) {
            ((HeaderFooterGridLayoutManager) this.resultsRecycler.getLayoutManager()).setSpanCount(getSpanCount());
        }
        // Ads are refreshed and all rows are redrawn for the new configuration.
        this.resultsAdapter.refreshAds();
        this.resultsAdapter.notifyDataSetChanged();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. listManager must exist before setupAdapters builds the adapter, and
        // bindViews must set resultsRecycler and reloadView before setupAdapters uses them.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_results, container, false);
        setHasOptionsMenu(true);
        this.listManager = new ListManager();
        this.listManager.clearItems();
        bindViews(view);
        setupSearchBar(view);
        setupAdapters();
        handleDeliveryInfo(savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        // refreshIfNeeded runs before updateKeywords, so the search bar shows the query that any
        // child screen returned.
        super.onResume();
        refreshIfNeeded();
        updateKeywords();
        showTutorialIfNeeded();
        AnalyticsTracker.trackScreen(Screens.searchResultsPath(getPersistedData().getListingSearchQuery()));
    }

    // Places the text below the save search button
    @Override
    public void updateHighlight(View child, TextView title, float offsetPercent) {
        // The title's top margin is the save button's screen Y plus its height plus 15dp. For
        // example, a Y of 200px, a height of 48px and a 45px margin (15dp at 3x density) give
        // 293px.
        int margin = DeviceUtils.dpToPx(15);
        ToolbarMetrics metrics = ViewUtils.getLocationOnScreen(this.saveSearchButton);
        ((RelativeLayout.LayoutParams) title.getLayoutParams()).setMargins(0, (int) metrics.getY() + this.saveSearchButton.getHeight() + margin, 0, 0);
    }
}

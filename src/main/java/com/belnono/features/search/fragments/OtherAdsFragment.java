/*
 * Shows an advertiser's other listings in a paged, endlessly scrolling list, or a fixed list of
 * listings taken from the arguments, depending on the ad-type argument. onCreate creates the
 * ListManager. onCreateView reads the arguments and resets the page to 1. setupViews then wraps
 * the results adapter in a HeaderFooterAdapter, attaches the scroll listener and reload view, and
 * starts the first load. fetchOtherAds requests one page from SearchService and stores the
 * response in searchResponse. The scroll listener reads that field to decide whether to ask for
 * the next page, and showResults reads it to replace or append rows and to pause scrolling on the
 * last page. Failures either clear the list and show a full-screen state, or only show a toast
 * during load-more.
 */
package com.belnono.features.search.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import list.EndlessScrollListener;

import com.android.volley.VolleyError;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.AdvertiserListingGrouping;
import com.belnono.data.objects.ListingContact;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.ListingSearchPageInfo;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.SearchResponse;
import com.belnono.features.listing_detail.ListingDetailActivity;
import com.belnono.features.listing_detail.fragments.ListingDetailFragment;
import com.belnono.features.search.search_summary.SearchSummaryView;
import com.belnono.features.shared.services.listings_manager.ListManager;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.adapters.other.item_decorations.DividerSpaceItemDecoration;
import com.belnono.features.shared.ui.components.other.custom_views.ReloadView;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;

import app.config.SearchService;

import app.fragments2.ActivityNavigator;

import app.listing.mapper.ListingMapper;

import app.search.summary.RecyclerViewProvider;

import app.pager.HeaderFooterAdapter;

import app.util.DeviceUtils;

import searchresults.AdsSearchResultsAdapter;

import shared.notify.NetworkStateManager;

import shared.notify.ToastManager;

import tracking.ListingTrackingData;

import tracking.TrackingBatch;

import tracking2.AnalyticsTracker;

import ui.base.BaseFragment;

public class OtherAdsFragment extends BaseFragment implements RecyclerViewProvider {

    /**
     * Bundle keys for the advertiser contact, the mode, the fixed listing array and the advertiser
     * grouping.
     */
    private static final String ARGS_CONTACT = "contact";
    private static final String ARGS_AD_TYPE = "ARGS_AD_TYPE";
    private static final String ARGS_SIMILAR_ADS_ARR = "ARGS_SIMILAR_ADS_ARR";
    private static final String ARGS_ADVERTISER_LISTING_GROUPING = "ARGS_ADVERTISER_LISTING_GROUPING";

    /**
     * Values of adType: mode 1 fetches pages from the server, mode 2 shows the list passed in the
     * arguments.
     */
    private static final int TYPE_OTHER_LISTINGS = 1;
    private static final int TYPE_SIMILAR_LISTINGS = 2;
    private RecyclerView recyclerView;
    private ReloadView reloadView;
    private SearchSummaryView searchSummary;
    private ListingContact contact;
    private AdvertiserListingGrouping listingGrouping;
    private ArrayList<ListingSearchResult> similarAds;
    private int adType;
    private ListManager listManager;
    private EndlessScrollListener endlessScrollListener;
    /**
     * Latest response with results or with a zero total. Its page info drives both the load-more
     * check and the end-of-list flag.
     */
    private SearchResponse searchResponse;
    /**
     * One-based page number sent with the request; it is set back to 1 on every first-page load.
     */
    private int pageNumber;
    private AdsSearchResultsAdapter adsAdapter;
    private HeaderFooterAdapter headerFooterAdapter;

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Returns null when no grouping was passed, otherwise the grouping id as text for the request.
     */
    private String getGroupingId() {
        String groupingId;
        if (listingGrouping == null) {
            groupingId = null;
        } else {
            groupingId = String.valueOf(listingGrouping.getId());
        }
        return groupingId;
    }

    /**
     * isRefresh hides the full-screen spinner and skips impression tracking.
     */
    private void loadPage(boolean isRefresh) {
        if (adType == TYPE_OTHER_LISTINGS) {
            pageNumber = 1;
            fetchOtherAds(isRefresh, false);
        } else if (adType == TYPE_SIMILAR_LISTINGS) {
            showSimilarAds();
        }
    }

    /**
     * Only the other-ads mode is paged; the page number is bumped before the request and stepped
     * back if that load-more fails or finds no connection.
     */
    private void loadNextPage() {
        if (adType == TYPE_OTHER_LISTINGS) {
            if (getContext() != null && NetworkStateManager.isConnected()) {
                pageNumber++;
                fetchOtherAds(false, true);
            }
        } else if (adType == TYPE_SIMILAR_LISTINGS) {
            showSimilarAds();
        }
    }

    /**
     * When detached or offline nothing is requested and the view keeps its current state.
     * Load-more shows the scroll listener's loading flag, a first load shows the reload view
     * spinner, and a refresh shows neither.
     */
    private void fetchOtherAds(boolean isRefresh, boolean isLoadMore) {
        if (getContext() != null && NetworkStateManager.isConnected()) {
            reloadView.showContent();
            if (isLoadMore) {
                endlessScrollListener.setLoading(true);
            } else if (!isRefresh) {
                reloadView.setLoading(true);
            }

            SearchService.getInstance().fetchOtherUsersAds(getContext(), String.valueOf(contact.getAdvertiserId()), getGroupingId(), pageNumber, new DefaultCallback<SearchResponse>() {
                @Override
                public void success(SearchResponse searchResponse) {
                    super.success(searchResponse);
                    // Callbacks can arrive after the fragment has left its host; stopping here
                    // keeps the views from being touched.
                    if (getContext() == null) {
                        return;
                    }
                    OtherAdsFragment.this.searchResponse = searchResponse;
                    // A zero total clears every row and shows the empty state, even on a
                    // load-more.
                    if (OtherAdsFragment.this.searchResponse != null && OtherAdsFragment.this.searchResponse.getTotalCount() > 0) {
                        showResults(isLoadMore);

                        if (!isRefresh) {
                            // Start position of the new batch in the combined list. For example,
                            // with 20 rows already loaded and 20 new ones, the list holds 40, so
                            // impressions start at 20; on a first load the result is 0.
                            int itemsNumber = listManager.getResults().size() - searchResponse.getResults().size();
                            AnalyticsTracker.trackImpressions(new TrackingBatch(
                                    ListingTrackingData.fromSearchResults(searchResponse.getResults()),
                                    Screens.otherAdsFromAdvertiserPath(),
                                    Screens.ListType.OtherAdsFromThisAdvertiser.getValue(),
                                    itemsNumber)
                            );
                        }
                    } else {
                        listManager.clearItems();
                        showEmptyState();
                    }
                }

                @Override
                public void failure(DefaultRequest request, VolleyError error) {
                    super.failure(request, error);
                    // The page is stepped back before the detach check, so a later load-more asks
                    // for the same page again.
                    if (isLoadMore) {
                        pageNumber--;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    showFailureState(isLoadMore);
                }

                @Override
                public void noConnection(DefaultRequest request) {
                    super.noConnection(request);
                    if (isLoadMore) {
                        pageNumber--;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    showNoConnection(isLoadMore);
                }

                @Override
                public void finish() {
                    // Runs after success or failure and clears the indicator that matches how the
                    // request started.
                    super.finish();
                    if (isLoadMore) {
                        endlessScrollListener.setLoading(false);
                    } else {
                        reloadView.setLoading(false);
                    }
                }
            });

        }
    }

    /**
     * The whole list is applied at once; loading "more" in this mode just applies the same list
     * again.
     */
    private void showSimilarAds() {
        listManager.setResults(similarAds, ListManager.ListType.Cell);
        // Update the search summary counter
        searchSummary.updateCounts(0, similarAds.size());
    }

    /**
     * reloadView must be set up before loadPage, because fetchOtherAds calls it straight away. The
     * adapter and fetches share listManager, so results appear through it.
     */
    private void setupViews(View view) {
        searchSummary = view.findViewById(R.id.results_counter);
        recyclerView = view.findViewById(R.id.other_ads_recycler);
        adsAdapter = new AdsSearchResultsAdapter(getContext(), listManager, this::openListingDetail);
        adsAdapter.setLifecycleOwner(this);
        headerFooterAdapter = new HeaderFooterAdapter(adsAdapter);
        recyclerView.setAdapter(headerFooterAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerSpaceItemDecoration(DeviceUtils.dpToPxInt(6)));
        endlessScrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Scrolls are ignored until a first response exists. After that the next page is
                // requested only while the current page is below the page count, e.g. page 2 of 3
                // loads page 3, and page 3 of 3 stops.
                if (searchResponse != null) {
                    ListingSearchPageInfo pageInfo = searchResponse.getPageInfo();

                    if (pageInfo.getPageNumber() < pageInfo.getPageCount()) {
                        loadNextPage();
                    }
                }
            }
        };
        endlessScrollListener.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(endlessScrollListener);
        setupReloadView(view);
        loadPage(false);
    }

    /**
     * The advertiser's display name is used only in other-ads mode and only when present; every
     * other case uses the default title.
     */
    private void updateTitle() {
        String title;
        if (adType == TYPE_OTHER_LISTINGS) {
            if (contact.getDisplayName() != null) {
                title = getString(R.string.users_other_ads_title, contact.getDisplayName());
            } else {
                title = getString(R.string.users_other_ads_default_title);
            }
        } else {
            title = getString(R.string.users_other_ads_default_title);
        }

        getToolbarController()
                .setTitle(title)
                .setBackAction(this::onBackAction);
    }

    private void setupReloadView(View view) {
        reloadView = view.findViewById(R.id.other_ads_reload_view);
        reloadView.setLifecycleOwner(this);
        reloadView.setListener(new ReloadView.ReloadListener() {
            @Override
            public void onRefreshStateChanged(boolean isConnected) {
                // Reloads on regained connectivity only if the screen is showing the
                // missing-connection state, so a visible list is not reloaded.
                if (isConnected && reloadView.getEmptyViewState() == ReloadView.EmptyViewState.CONNECTION_MISSING) {
                    loadPage(false);
                }
            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh while offline does nothing.
                if (NetworkStateManager.isConnected()) {
                    loadPage(true);
                }
            }

            @Override
            public void onRetry() {
                loadPage(false);
            }
        });
    }

    private void openListingDetail(int position) {
        // Position indexes listManager's results, the same list the adapter shows; a null entry
        // opens nothing and is not tracked.
        ListingSearchResult searchResult = listManager.getResults().get(position);
        if (searchResult != null) {

            ListingDetailFragment detailFragment = ListingDetailFragment.newInstanceFromResponse(ListingMapper.fromSearchResult(searchResult), ListingDetailFragment.Source.SEARCH_RESULT);
            Intent intent = ListingDetailActivity.newOtherListingsIntent(getActivity(), detailFragment);
            // 804 is the request code under which the detail activity's result comes back to the
            // host activity.
            ActivityNavigator.startActivityForResult(getActivity(), intent, 804);

            AnalyticsTracker.trackClick(new TrackingBatch(
                    ListingTrackingData.fromSearchResult(searchResult),
                    Screens.otherAdsFromAdvertiserPath(),
                    Screens.ListType.OtherAdsFromThisAdvertiser.getValue(),
                    position
            ));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The adapter rebuilds its ads before notifying, so rows are redrawn for the new
        // configuration.
        adsAdapter.refreshAds();
        adsAdapter.notifyDataSetChanged();
        super.onConfigurationChanged(newConfig);
    }

    private void onBackAction(MenuItem menuItem) {
        if (getActivity() != null) {
            // The host activity finishes with result code 3.
            getActivity().setResult(3);
            getActivity().finish();
        }
    }

    private void onRetryClick(View v) {
        loadPage(false);
    }

    /**
     * Always builds the other-ads mode; getGroupingId copes if the listing has no grouping.
     */
    public static OtherAdsFragment newInstance(ListingDetail detail) {
        OtherAdsFragment fragment = new OtherAdsFragment();
        Bundle args = new Bundle();
        ListingContact contact = detail.getContact();
        args.putSerializable(ARGS_CONTACT, contact);
        args.putInt(ARGS_AD_TYPE, TYPE_OTHER_LISTINGS);
        args.putSerializable(ARGS_ADVERTISER_LISTING_GROUPING, detail.getAdvertiserListingGrouping());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so the loaded rows belong to the fragment rather than to one view
        // instance.
        listManager = new ListManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_users_other_ads, container, false);

        Bundle args = getArguments();
        // Expects the arguments built by newInstance; there is no fallback if they are missing.
        contact = (ListingContact) args.get(ARGS_CONTACT);
        adType = args.getInt(ARGS_AD_TYPE);

        if (adType == TYPE_OTHER_LISTINGS) {
            listingGrouping = (AdvertiserListingGrouping) args.get(ARGS_ADVERTISER_LISTING_GROUPING);
        } else if (adType == TYPE_SIMILAR_LISTINGS) {
            similarAds = (ArrayList<ListingSearchResult>) args.getSerializable(ARGS_SIMILAR_ADS_ARR);
        }
        // Each new view restarts at the first page before setupViews triggers the load.
        pageNumber = 1;
        setupViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
        AnalyticsTracker.trackScreen(Screens.otherAdsFromAdvertiserPath());
    }

    private void showFailureState(boolean isLoadMore) {
        // Clears the loaded rows only when the first page failed; a failed load-more keeps them.
        if (isLoadMore) {
            ToastManager.getInstance().showConnectionFailure(getContext());
        } else {
            listManager.clearItems();
            reloadView.showConnectionFailure();
        }
    }

    /**
     * Same split as the failure case: a load-more keeps the rows and shows a toast, while a first
     * load clears them and shows the full-screen state.
     */
    private void showNoConnection(boolean isLoadMore) {
        if (isLoadMore) {
            ToastManager.getInstance().showConnectionMissing(getContext());
        } else {
            listManager.clearItems();
            reloadView.showConnectionMissing();
        }
    }

    private void showEmptyState() {
        // Update the search summary counter
        searchSummary.updateCounts(0, searchResponse.getTotalCount());
        // Null results empty the list before the empty view with its retry action is shown.
        listManager.setResults(null, ListManager.ListType.Cell);
        headerFooterAdapter.notifyDataSetChanged();
        // first argument is a drawable resource id
        reloadView.showOtherWithAction(R.drawable.ic_empty_search_results, getString(R.string.results_empty_list_title_no_keyword),
                getString(R.string.users_other_ads_no_results), getString(R.string.retry), this::onRetryClick);
    }

    private void showResults(boolean isLoadMore) {
        // The adapter gets the response's search context before the rows change.
        adsAdapter.setSearchContext(searchResponse.getDfpContext());
        if (isLoadMore) {
            listManager.addResults(searchResponse.getResults(), ListManager.ListType.Cell);
        } else {
            // Update the search summary counter
            searchSummary.updateCounts(0, searchResponse.getTotalCount());
            listManager.setResults(searchResponse.getResults(), ListManager.ListType.Cell);
        }

        boolean isEndReached = false;
        // The end is reached when the current page equals the page count, e.g. a single-page
        // response (1 of 1) pauses scrolling and marks the end at once.
        if (searchResponse.getPageInfo().getPageNumber() == searchResponse.getPageInfo().getPageCount()) {
            isEndReached = true;
        }
        endlessScrollListener.setPaused(isEndReached);
        adsAdapter.setEndReached(isEndReached);
        headerFooterAdapter.notifyDataSetChanged();

    }

}

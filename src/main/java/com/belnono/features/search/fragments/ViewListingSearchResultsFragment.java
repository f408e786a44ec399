/*
 * Shows a list of listings that the caller passes through a shared search-result cache under a
 * fixed key, and appends more listings from widgets as the user scrolls. newInstance caches the
 * list and stores the total count, view type and tracking source in the arguments. onCreate reads
 * the cache back, fills the adapter and records impressions, or logs an error and closes the
 * activity when the cache is empty. WidgetLoader acts as the scroll listener. Its listener reports
 * the ad ids already shown, appends each loaded widget and records impressions at the offset where
 * the new rows begin. The view type string yields both the screen path and the tracking name.
 */
package com.belnono.features.search.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.KnownByApp;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.Widget;
import com.belnono.features.home.adapters.models.ListingWidgetListingModel;
import com.belnono.features.listing_detail.ListingDetailActivity;
import com.belnono.features.listing_detail.fragments.ListingDetailFragment;
import com.belnono.features.search.search_summary.SearchSummaryView;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.adapters.other.item_decorations.DividerSpaceItemDecoration;
import com.belnono.features.shared.ui.components.other.custom_views.ReloadView;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import app.cache.SearchResultCache;

import app.fragments2.ActivityNavigator;

import app.listing.mapper.ListingMapper;

import app.logging.Logger;

import app.pager.HeaderFooterAdapter;

import app.search.summary.RecyclerViewProvider;

import app.util.DeviceUtils;

import searchresults.SearchResultsAdapter;

import tracking.ListingTrackingData;

import tracking.TrackingBatch;

import tracking2.AnalyticsTracker;

import ui.base.BaseFragment;

import ui.helpers.WidgetLoader;

public class ViewListingSearchResultsFragment extends BaseFragment implements RecyclerViewProvider {

    private static final String ARG_TOTAL_COUNT = "ARG_TOTAL_COUNT";
    private static final String ARG_VIEW_TYPE = "ARG_VIEW_TYPE";
    private static final String ARG_TRACKING_SOURCE = "ARG_TRACKING_SOURCE";
    private SearchSummaryView searchSummary;
    private int totalCount;
    private RecyclerView recyclerView;
    private ReloadView reloadView;
    private SearchResultsAdapter resultsAdapter;
    private HeaderFooterAdapter headerFooterAdapter;
    private WidgetLoader widgetLoader;

    /**
     * Appends the widget's children as search results. Both adapters are notified because the list
     * is shown through the header/footer wrapper.
     */
    private void applyWidget(Widget widget) {
        List<ListingWidgetListingModel> widgetListingModels = ListingWidgetListingModel.fromWidgetChildren(widget);
        List<ListingSearchResult> results = this.toSearchResults(widgetListingModels);
        this.resultsAdapter.addResults(results);

        this.resultsAdapter.notifyDataSetChanged();
        this.headerFooterAdapter.notifyDataSetChanged();
    }

    private List<ListingSearchResult> toSearchResults( List<ListingWidgetListingModel> models) {
        List<ListingSearchResult> results = new  ArrayList<>();
        for (ListingWidgetListingModel model: models) {
            results.add(model.getListingSearchResult());
        }
        return results;
    }

    private WidgetLoader.WidgetLoadListener createWidgetLoadListener() {
        WidgetLoader.WidgetLoadListener listener =  new WidgetLoader.WidgetLoadListener() {
            @Override
            public KnownByApp getKnownByApp() {
                // Collects the ad id of every row currently in the adapter, so the loader can
                // report what is already shown.
                List<ListingSearchResult> listingSearchResults = resultsAdapter.getResults();
                KnownByApp knownByApp = new KnownByApp();
                for (ListingSearchResult listingSearchResult : listingSearchResults) {
                    knownByApp.getKnownByAppWidgetItemsPublicIds().add(listingSearchResult.getAdId());
                }
                return knownByApp;
            }

            @Override
            public void onWidgetLoaded(Widget widget) {
                // The end-reached flag is taken from the loader's paused state before the new rows
                // are added.
                resultsAdapter.setEndReached(widgetLoader.isPaused());
                applyWidget(widget);
                // add impressions
                List<ListingSearchResult> widgetResults = ListingSearchResult.from(widget);
                trackImpressions(widgetResults);
            }
        };
        return listener;
    }

    /**
     * This listener never reloads data: a connectivity change only shows the content, refresh only
     * stops the spinner, and retry does nothing.
     */
    private void setupReloadView(View view) {
        this.reloadView = view.findViewById(R.id.fragment_view_listing_search_results_reload_view);
        this.reloadView.setLifecycleOwner(this);
        this.reloadView.setListener(new ReloadView.ReloadListener() {
            @Override
            public void onRefreshStateChanged(boolean isConnected) {
                reloadView.showContent();
            }

            @Override
            public void onRefresh() {
                reloadView.setLoading(false);
            }

            @Override
            public void onRetry() {

            }
        });
    }

    private void openListingDetail(int position) {
        ListingDetailFragment listingDetailFragment = ListingDetailFragment.newInstanceWithSource(ListingMapper.fromSearchResult(resultsAdapter.getResult(position)), this.getTrackingSource());
        Intent intent = ListingDetailActivity.newIntent(getActivity(), listingDetailFragment);
        ActivityNavigator.startActivity(getActivity(), intent);
        trackClick(resultsAdapter.getResult(position), position);
    }

    public static ViewListingSearchResultsFragment newInstance(String viewType, String source, int resultsTotalCount, List<ListingSearchResult> results) {
        // Results travel through the singleton cache rather than the bundle; each call overwrites
        // the previous entry under this key, which onCreate reads back.
        SearchResultCache.getInstance().cacheSearchResults("CarouselSearchResult", results);
        ViewListingSearchResultsFragment fragment = new ViewListingSearchResultsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TOTAL_COUNT, resultsTotalCount);
        args.putString(ARG_VIEW_TYPE, viewType);
        args.putString(ARG_TRACKING_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    private void trackClick(ListingSearchResult listingSearchResult, int clickPosition) {
        AnalyticsTracker.trackClick(new TrackingBatch(
                ListingTrackingData.fromSearchResult(listingSearchResult),
                this.getScreenPath(),
                this.getTrackingName(),
                clickPosition));
    }

    private void trackImpressions(List<ListingSearchResult> widgetResults) {
        if (widgetResults != null && widgetResults.size() > 0) {
            // Position of the first new row. For example, an adapter count of 10 after appending 4
            // gives 6. The initial call in onCreate passes every row, giving 0.
            int startIndex = resultsAdapter.getItemCount() - widgetResults.size();
            AnalyticsTracker.trackImpressions(new TrackingBatch(
                    ListingTrackingData.fromSearchResults(widgetResults),
                    this.getScreenPath(),
                    this.getTrackingName(),
                    startIndex));
        }
    }

    public String getTrackingName() {
        // Lower-cases the view type and turns spaces into hyphens, e.g. "Top Deals" becomes
        // "top-deals"; requireArguments throws if no arguments were set.
        return this.getViewType().toLowerCase().replace(" ", "-");
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public String getScreenPath() {
        return Screens.prefixSlash(this.getViewType());
    }

    public String getTrackingSource() {
        return this.requireArguments().getString(ARG_TRACKING_SOURCE);
    }

    public String getViewType() {
        return this.requireArguments().getString(ARG_VIEW_TYPE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultsAdapter = new SearchResultsAdapter(this::openListingDetail);
        resultsAdapter.setLifecycleOwner(this);
        headerFooterAdapter = new HeaderFooterAdapter(resultsAdapter);
        // Widget Loading
        widgetLoader = new WidgetLoader(this.getContext(), createWidgetLoadListener(), null);

        // Without arguments the cache is not read and the list stays empty.
        if (this.getArguments() != null) {
            List<ListingSearchResult> results = SearchResultCache.getInstance().getSearchResults("CarouselSearchResult");
            if (results == null || results.size() == 0) {
                // No cached listings: record the error and close the screen
                Logger.recordException(new NullPointerException("No valid listings."));
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else {
                resultsAdapter.setResults(results);
                trackImpressions(results);
                // totalCount stays 0 when the argument is absent.
                if (this.getArguments().containsKey(ARG_TOTAL_COUNT)) {
                    this.totalCount = this.getArguments().getInt(ARG_TOTAL_COUNT);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_listing_search_results, container, false);
        // get the search summary
        this.searchSummary = v.findViewById(R.id.results_counter);
        // Get the recycler
        this.recyclerView = v.findViewById(R.id.view_listing_recycler);
        this.recyclerView.setAdapter(this.headerFooterAdapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The loader reads scroll position through this layout manager; the cast holds because a
        // LinearLayoutManager was set just above.
        this.widgetLoader.setLayoutManager((LinearLayoutManager) this.recyclerView.getLayoutManager());
        this.recyclerView.addOnScrollListener(widgetLoader);

        DividerSpaceItemDecoration decoration = new DividerSpaceItemDecoration(DeviceUtils.dpToPxInt(6));
        this.recyclerView.addItemDecoration(decoration);

        // Update the search summary counter
        searchSummary.updateCounts(0, totalCount);

        this.setupReloadView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is fixed and the toolbar is shown again on every resume.
        getToolbarController().setTitle(this.getString(R.string.view_all_gallery_ads_title)).showToolbar();
        AnalyticsTracker.trackScreen(Screens.prefixSlash(this.getViewType()));
    }
}

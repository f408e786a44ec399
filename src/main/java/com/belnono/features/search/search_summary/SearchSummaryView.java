/*
 * Shows a header over search results with an active filter count, a total result count and a row
 * of filter tags that starts with a clear item. The results list comes from the activity's primary
 * navigation fragment. It gets top padding so its first rows sit below this view. It also gets a
 * scroll listener that drives a 0-to-1 animator, sliding the tags container up when scrolling down
 * and back when scrolling up. init must run first, since it creates the views, adapter, listener
 * and animator that every other method uses.
 */
package com.belnono.features.search.search_summary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.search.fragments.ListingSearchResultData;
import com.belnono.features.search.fragments.SearchResultsFragment;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;

import app.search.summary.RecyclerViewProvider;
import app.search.summary.SearchFilterItem;
import app.search.summary.SearchSummaryAdapter;
import app.search.summary.SearchSummaryClearItem;
import app.filters2.FilterGrouping;
import app.listing.display.AnimationDurations;
import interpolation.AnimationInterpolators;
import app.ui.animation.ReverseTrackingAnimator;
import base.BaseTabLayout;
import app.util.DeviceUtils;
import ui.helpers.MarginEditor;

import java.util.ArrayList;
import java.util.List;

/** Custom view that shows an overview of the items that are being filtered by, as well as the number of listings. */
public class SearchSummaryView extends BaseTabLayout {

    // Tag view
    private RecyclerView tagsList;
    private View mainDetails;
    private View tagsContainer;

    // Animation
    private ReverseTrackingAnimator animator;

    // Scroll updates
    private RecyclerView.OnScrollListener scrollListener;

    // Text views
    private TextView activeFilterCountView, resultCountView;

    private SearchSummaryAdapter adapter;

    private View container;

    public SearchSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fraction 0 leaves the tags in place and 1 moves them to getTranslationMinimum(); with -117px
     * as the minimum, 0.5 gives -58.5px.
     */
    private void setTagsTranslationFraction(float fraction) {
        tagsContainer.setTranslationY(fraction * getTranslationMinimum());
    }

    /**
     * Counts below 1 give an empty string so nothing shows; otherwise the number is concatenated
     * directly in front of the plural text chosen for that count.
     */
    private String buildActiveFiltersText(int activeFilterCount) {
        if (activeFilterCount < 1) {
            return "";
        }

        return activeFilterCount + getContext().getResources().getQuantityString(R.plurals.results_active_filters, activeFilterCount);
    }

    private String buildResultsCountText(int resultsCount) {
        if (this.getContext() == null) {
            return "";
        }

        return this.getContext().getResources().getQuantityString(R.plurals.title_number_of_results, resultsCount, resultsCount);
    }

    private void setupScrollAndAnimation() {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int scrollPosition = recyclerView.computeVerticalScrollOffset();

                // Hiding waits until the content has scrolled at least one tag-list height, while
                // showing reacts to any upward movement; a dy of 0 does neither.
                boolean scrollDown = dy > 0 && scrollPosition >= tagsList.getHeight();
                boolean scrollUp = dy < 0;

                if (scrollDown) {
                    // A hide may start when the animator is idle or running reversed, so a
                    // downward scroll interrupts a reveal in progress.
                    boolean isNotRunning = !animator.isRunning() || animator.isReversed();
                    boolean nit_translationY_final = tagsContainer.getTranslationY() != getTranslationMinimum();

                    if (isNotRunning && nit_translationY_final) {
                        animator.start();
                    }
                } else if (scrollUp) {
                    boolean isNotRunning = !(animator.isRunning() && animator.isReversed());
                    boolean nit_translationY_final = tagsContainer.getTranslationY() != 0;

                    if (isNotRunning && nit_translationY_final) {
                        // With no tags there is nothing to reveal, so the container is snapped
                        // collapsed instead of animating back.
                        if (adapter.getItemCount() > 0) {
                            animator.reverse();
                        } else {
                            collapseTags();
                        }
                    }
                }
            }
        };

        // Start runs the value from 0 to 1, which hides the tags, and reverse runs it from 1 to 0,
        // which shows them.
        animator = new ReverseTrackingAnimator();
        animator.setFloatValues(0f, 1f);
        animator.setInterpolator(AnimationInterpolators.DEFAULT_INTERPOLATOR);
        animator.setDuration(AnimationDurations.getInstance().getShortAnimTime());
        animator.addUpdateListener(this::onAnimationUpdate);
    }

    /**
     * Reads heights, so it runs through post after layout. With no tags, 150px main details and
     * 1dp = 3px, the padding is 150 + 6 + 12 = 168px; with tags it is this view's height plus
     * 12px.
     */
    private void positionResults() {
        if (getResultsView() != null) {
            int y = (adapter.getItemCount() == 0)
                    ? mainDetails.getHeight() + DeviceUtils.dpToPxInt(2)
                    : this.getHeight();

            new MarginEditor(getResultsView()).setPaddingTop(
                    y
                            + DeviceUtils.dpToPxInt(4));


            getResultsView().smoothScrollToPosition(0);
            // Removing first keeps repeated calls from registering the listener twice.
            getResultsView().removeOnScrollListener(scrollListener);
            getResultsView().addOnScrollListener(scrollListener);

            if (adapter.getItemCount() == 0) {
                collapseTags();
            }
        }
    }

    /**
     * Positions index the submitted list, where index 0 is the clear item, so filter tags start at
     * 1; -1 is ignored.
     */
    private void onTagSelected(Integer position) {
        if (position == -1) {
            return;
        }

        // The lookup is null when the primary navigation fragment is not a SearchResultsFragment,
        // and then the tap does nothing.
        if (getResultsFragment() != null) {
            SearchFilterItem item = (SearchFilterItem) adapter.getItems().get(position);

            getResultsFragment().applyFilterChanges(item);
        }
    }

    private void onClearRequested(Void item) {
        if (getResultsFragment() != null) {
            getResultsFragment().clearFilters();
        }
    }

    private void expandTags() {
        setTagsTranslationFraction(0f);
    }

    private void collapseTags() {
        setTagsTranslationFraction(1f);
    }

    /**
     * Posting defers positioning until layout has applied the new text and tags, so getHeight
     * values are current.
     */
    private void schedulePositionResults() {
        post(this::positionResults);
    }

    /**
     * No tags clears the adapter and collapses the container. Otherwise the tags are shown at
     * once, without animation, and the list is rebuilt as the clear item followed by the flattened
     * filters.
     */
    private void populateTags(ListingSearchResultData resultData) {
        // Update the tags data
        List<AdapterItem> tagItems = SearchFilterItem.buildItems(resultData);

        if (tagItems.isEmpty()) {
            adapter.clearItems();
            collapseTags();
        } else {
            expandTags();

            // Use FilterGrouping to flatten filter groups
            List<AdapterItem> flattenedItems = FilterGrouping.flattenGroups(tagItems);

            List<AdapterItem> list = new ArrayList<>();
            int oldItemCount = adapter.getItemCount();

            // Add clear item at the beginning
            list.add(new SearchSummaryClearItem());
            // Add all flattened filter items
            list.addAll(flattenedItems);

            adapter.submitList(list);

            notifyItemChangedIfGrown(oldItemCount, list.size());
        }
    }

    /**
     * Refreshes the item that was last before growth; for example, 3 items growing to 5 refreshes
     * position 2.
     */
    private void notifyItemChangedIfGrown(int oldItemCount, int newItemCount) {
        if (newItemCount > oldItemCount) {
            adapter.notifyItemChanged(oldItemCount - 1);
        }
    }

    /**
     * The height is negated and 1dp is added back, so a 120px container at 3px per dp gives -117px
     * and leaves a 1dp strip visible when hidden.
     */
    private int getTranslationMinimum() {
        return -tagsContainer.getHeight() + DeviceUtils.dpToPxInt(1);
    }

    @Nullable
    private SearchResultsFragment getResultsFragment() {
        if (getActivity() == null || !(getActivity().getSupportFragmentManager().getPrimaryNavigationFragment() instanceof SearchResultsFragment)) {
            return null;
        }

        return (SearchResultsFragment) getActivity().getSupportFragmentManager().getPrimaryNavigationFragment();
    }

    @Nullable
    private RecyclerView getResultsView() {
        if (getActivity() == null || !(getActivity().getSupportFragmentManager().getPrimaryNavigationFragment() instanceof RecyclerViewProvider)) {
            return null;
        }

        return ((RecyclerViewProvider) getActivity().getSupportFragmentManager().getPrimaryNavigationFragment()).getRecyclerView();
    }

    private static void onContainerClick(View view) {
        // Clicks on the container are consumed without effect
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        setTagsTranslationFraction((Float) animation.getAnimatedValue());
    }

    /**
     * New text can change this view's height, so the results are re-positioned afterwards.
     */
    public void updateCounts(int activeFilterCount, int resultsCount) {
        activeFilterCountView.setText(buildActiveFiltersText(activeFilterCount));
        resultCountView.setText(buildResultsCountText(resultsCount));
        container.setVisibility(View.VISIBLE);

        schedulePositionResults();
    }

    @Override
    public void init(AttributeSet attrs) {
        RelativeLayout.inflate(getContext(), R.layout.view_search_summary, this);

        mainDetails = findViewById(R.id.view_search_summary_main_details);

        activeFilterCountView = findViewById(R.id.activeFilterCount);
        resultCountView = findViewById(R.id.resultCount);

        tagsList = findViewById(R.id.view_search_summary_tags);
        tagsContainer = findViewById(R.id.view_search_summary_tags_container);

        container = findViewById(R.id.view_search_summary_container);

        // Setup the adapter
        adapter = new SearchSummaryAdapter(this::onClearRequested, this::onTagSelected);

        tagsList.setAdapter(adapter);

        setupScrollAndAnimation();
        schedulePositionResults();

        // Giving the container a click listener makes it clickable, so taps on it are consumed.
        container.setOnClickListener(SearchSummaryView::onContainerClick);
    }

    /**
     * Tags are filled before the counts, so the positioning posted by updateCounts sees the new
     * adapter size.
     */
    public void setFilterCountInResultsHeader(ListingSearchResultData resultData) {
        populateTags(resultData);

        updateCounts(resultData.getSearchResponse().getPageInfo().getSelectedFilterCount(), resultData.getSearchResponse().getTotalCount());
    }
}

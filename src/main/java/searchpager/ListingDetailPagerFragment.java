/*
 * Shows a swipeable pager of listing detail pages built from a list of search results. newInstance
 * trims long lists to a window around the chosen item and stores it in SearchResultCache under the
 * key "SearchResult". onCreateView reads it back from that key when no ListManager is set, copies
 * the results into ListingDetailPagerAdapter and jumps to the stored position. Page changes pause
 * the page being left and refresh the one shown, and onListChanged repeats the copy whenever the
 * ListManager reports a change.
 */
package searchpager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cache.SearchResultCache;
import app.logging.Logger;
import app.util.DeviceUtils;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.listing_detail.fragments.AbstractListingDetailFragment;
import com.belnono.features.listing_detail.fragments.ListingDetailFragment;
import com.belnono.features.shared.services.listings_manager.ListManager;
import com.belnono.features.shared.ui.components.other.extensions.DefaultViewPager;
import com.dralavik.belnono.app.R;
import ui.base.BaseBottomSheetFragment;

import java.util.ArrayList;
import java.util.List;

public class ListingDetailPagerFragment extends BaseBottomSheetFragment implements ListManager.ListObserver {
    private ListingDetailPagerAdapter pagerAdapter;
    private DefaultViewPager viewPager;
    private ListManager listManager;

    /**
     * Returns null when the view is not built yet, when the adapter has nothing at that position,
     * or when the page there is not a ListingDetailFragment, so callers only need a null check.
     */
    private ListingDetailFragment getDetailFragment(int position) {
        if (pagerAdapter == null || viewPager == null || pagerAdapter.getFragmentAt(position) == null)
            return null;
        BaseBottomSheetFragment frag = pagerAdapter.getFragmentAt(position);
        if (frag instanceof ListingDetailFragment) {
            return (ListingDetailFragment) frag;
        }
        return null;
    }

    /**
     * Handles the page being left before the page being entered, so the old page is paused before
     * the new one refreshes its details.
     */
    private void onPageChanged(int oldPosition, int newPosition) {
        ListingDetailFragment currentDetail = getDetailFragment(newPosition);
        ListingDetailFragment previousDetail = getDetailFragment(oldPosition);

        if (previousDetail != null)
            previousDetail.onPause();

        if (currentDetail != null) {
            currentDetail.onDetailsUpdated();
            // An old position of -1 means no earlier page, so the first page shown gets its
            // details refreshed without the tab-selected call.
            if (oldPosition != -1)
                currentDetail.onTabSelected();
        }
    }

    /**
     * Lists of up to 25 results are cached whole; longer lists are cut to a 24-item window, and
     * the position is moved so it still points at the same result inside the window.
     */
    public static ListingDetailPagerFragment newInstance(List<ListingSearchResult> results, int position) {

        int MAX_CACHED_AD_COUNT = 25;
        if (results.size() > MAX_CACHED_AD_COUNT) {
            // Only cache a window of 24 results around the selected position
            int newIndex = position - (int) 12.5;

            int lowerIndex = newIndex;
            int higherIndex = position + 12;

            // The window is moved back inside the list instead of being clipped. With 40 results
            // and position 3, the bounds 3-12=-9 and 15 move up by 9 to 0..24, and the position
            // stays 3. With position 35, the bounds 23..47 move down by 7 to 16..40, and the
            // position becomes 35-16=19.
            if (lowerIndex < 0) {
                int offset = Math.abs(lowerIndex);
                lowerIndex += offset;
                higherIndex += offset;
            } else if (higherIndex > results.size()) {
                int offset = higherIndex - results.size();
                lowerIndex -= offset;
                higherIndex -= offset;
            }

            results = results.subList(lowerIndex, higherIndex);
            position = position - (lowerIndex);
        }

        // The key must match the one onCreateView reads when it falls back to the cache.
        SearchResultCache.getInstance().cacheSearchResults("SearchResult", results);

        ListingDetailPagerFragment frag = new ListingDetailPagerFragment();
        Bundle args = new Bundle();
        args.putInt("argsItemPosition", position);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Hands the adapter a new list, so later changes to the manager's list only reach the pager
     * when this runs again.
     */
    private void refreshListings() {
        List<ListingSearchResult> listResults = new ArrayList<>();

        listResults.addAll(listManager.getResults());

        pagerAdapter.setResults(listResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Register to be notified of list changes
        if (listManager != null)
            listManager.addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listing_detail_pager, null);

        Activity activity = getActivity();
        androidx.core.app.ActivityCompat.invalidateOptionsMenu(activity);

        // Fall back to the cached search results
        if (listManager == null) {
            List<ListingSearchResult> cached = SearchResultCache.getInstance().getSearchResults("SearchResult");
            if (cached != null && cached.size() != 0) {
                listManager = new ListManager();
                listManager.setResults(cached, ListManager.ListType.Cell);
            } else {
                // Returning here leaves pagerAdapter and viewPager null, which is why
                // getDetailFragment, onDestroyView and onListChanged check them first.
                Logger.recordException(new NullPointerException("No valid listings."));
                if (activity != null) {
                    activity.finish();
                }
                return rootView;
            }
        }
        int position = 0;
        if (getArguments() != null) {
            position = getArguments().getInt("argsItemPosition", 0);
        }

        pagerAdapter = new ListingDetailPagerAdapter(getChildFragmentManager());
        viewPager = rootView.findViewById(R.id.ad_detail_view_pager);
        viewPager.setAdapter(pagerAdapter);
        int pageMargins = DeviceUtils.dpToPxInt(16);
        viewPager.setPageMargin(pageMargins);

        // The adapter must hold the results before setCurrentItem, otherwise there is no page at
        // the stored position to move to.
        refreshListings();
        viewPager.setCurrentItem(position);

        // The listener is given the starting position so the first reported change has the right
        // old page.
        viewPager.setCurrentPageListener(position, this::onPageChanged);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listManager != null)
            listManager.removeObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (viewPager != null)
            viewPager.stopScrollTracking();
    }

    @Override
    public int getBottomViewHeight() {
        // Assumes the adapter exists and that its primary page is an
        // AbstractListingDetailFragment; otherwise the cast or the call fails.
        AbstractListingDetailFragment frag = (AbstractListingDetailFragment) getAdapter().getPrimaryItem();

        return frag.getBottomViewHeight();
    }


    public ListingDetailPagerAdapter getAdapter() {
        return pagerAdapter;
    }

    /**
     * Checks if ad id of current detail view matches provided id
     */
    public boolean isCurrentAd(long adId) {
        // Checks against the manager's current list rather than the adapter's copy, and rejects
        // positions outside that list, so a shrunken list returns false instead of throwing.
        if (viewPager != null && listManager != null && viewPager.getCurrentPage() != -1) {
            int position = viewPager.getCurrentPage();

            if (position >= 0 && position < listManager.getResults().size()) {
                return listManager.getResults().get(position).getAdId() == adId;
            }
        }
        return false;
    }

    @Override
    public void onListChanged() {
        // Change notices that arrive before the view is built, or after setup was abandoned, are
        // ignored.
        if (pagerAdapter != null) {
            refreshListings();
            pagerAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Pager adapter that creates one ListingDetailFragment per search result, tagging each with how
 * the result was placed.
 */
package searchpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.listing.mapper.ListingMapper;
import app.pager.PrimaryTrackingPagerAdapter;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.requestobjects.ListingDetailRequest;
import com.belnono.features.listing_detail.fragments.ListingDetailFragment;

import java.util.List;

public class ListingDetailPagerAdapter extends PrimaryTrackingPagerAdapter {

    private List<ListingSearchResult> results;

    public ListingDetailPagerAdapter(FragmentManager fm) {
        super(fm, false);
    }

    /**
     * With no results set yet, this reports 0 instead of failing.
     */
    @Override
    public int getCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Priority-placement results are tagged with the PRIORITY_PLACEMENT tracking name, and all
        // others with SEARCH_RESULT.
        return ListingDetailFragment.newInstanceWithSource(
                ListingMapper.fromSearchResult(results.get(position)),
                results.get(position).isPriorityPlacementResult()
                        ? ListingDetailRequest.TrackingSource.PRIORITY_PLACEMENT.name()
                        : ListingDetailFragment.Source.SEARCH_RESULT.name());
    }

    /**
     * Keeps the given list itself rather than a copy; the fragment always passes in a fresh list.
     */
    public void setResults(List<ListingSearchResult> results) {
        this.results = results;
        notifyDataSetChanged();
    }
}

/*
 * Bundles the inputs for one FilterAdapter.updateFilters call: the filter response, current search
 * query, selected location tab, names of selected filters and selected items per filter name.
 * Fields are final and set once; the set and map are stored as passed in.
 */
package filters2;

import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.responses.FilterResponse;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterSnapshot {
    private final FilterResponse response;
    private final ListingSearchQuery query;
    /**
     * In FilterAdapter, 0 selects the distance slider; any other value selects the area and city
     * pickers.
     */
    private final int position;
    private final Set<String> selectedNames;
    private final Map<String, List<FilterItem>> itemsByName;

    /**
     * The selection argument is stored as itemsByName, keyed by filter name, and read only for
     * multi-selection filters.
     */
    public FilterSnapshot(FilterResponse response, ListingSearchQuery query, int position, Set<String> selectedNames, Map<String, List<FilterItem>> selection) {
        this.response = response;
        this.query = query;
        this.position = position;
        this.selectedNames = selectedNames;
        this.itemsByName = selection;
    }

    public Set<String> getSelectedNames() {
        return selectedNames;
    }

    public FilterResponse getResponse() {
        return response;
    }

    public int getPosition() {
        return position;
    }

    public ListingSearchQuery getQuery() {
        return query;
    }

    public Map<String, List<FilterItem>> getItemsByName() {
        return itemsByName;
    }
}

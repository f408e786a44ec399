/*
 * Turns the active search query into summary chips. buildItems walks every filter in the filter
 * response, looks up the query criterion for it, and creates one item for each filter that has a
 * value, using RangeSearchFilterItem for filters with min and max names. Each item renders its own
 * text with getDisplayText and can strip its criteria from a query with removeFromQuery. Items
 * count as the same adapter item by filter name, but they are equal only when their display texts
 * match.
 */
package app.search.summary;

import android.content.Context;
import android.text.TextUtils;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.filters.utility.ApiFilterName;
import com.belnono.features.search.fragments.ListingSearchResultData;
import com.belnono.features.shared.core.application.Application;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchFilterItem implements AdapterItem, BaseRecyclerAdapter.SameItemChecker
{
    private ListingSearchCriterion criterion;

    protected Filter filter;

    /**
     * Lets RangeSearchFilterItem set filter itself while criterion stays null.
     */
    protected SearchFilterItem()
    {
    }

    //<editor-fold desc="Public Static Methods">

    public static List<AdapterItem> buildItems(ListingSearchResultData data)
    {
        List<AdapterItem> items = new ArrayList<>();

        // A missing response, filter list, query or criteria list gives an empty list instead of a
        // partial one.
        if (data == null || data.getFilterResponse() == null || data.getFilterResponse().getAllFilters() == null ||
                data.getListingSearchQuery() == null || data.getListingSearchQuery().getCriteria() == null)
        {
            return items;
        }

        for (Filter filter : data.getFilterResponse().getAllFilters())
        {
            // A filter counts as a range when either its min name or its max name is non-empty;
            // its plain name is then not looked up.
            boolean hasRange = !TextUtils.isEmpty(filter.getMinName()) || !TextUtils.isEmpty(filter.getMaxName());

            if (!hasRange)
            {
                ListingSearchCriterion criterion = data.getListingSearchQuery().getCriterion(filter.getName());

                // This check comes before the name test below, which calls criterion.getName() and
                // so needs a non-null criterion.
                if (hasNoValue(criterion))
                {
                    continue;
                }

                // Location and sort criteria never become chips.
                boolean ignore = isLocationOrSortCriterion(criterion);

                if (!ignore)
                {
                    items.add(new SearchFilterItem(criterion, filter));
                }
            }
            else
            {
                ListingSearchCriterion minCriterion = data.getListingSearchQuery().getCriterion(filter.getMinName());
                ListingSearchCriterion maxCriterion = data.getListingSearchQuery().getCriterion(filter.getMaxName());

                // One bound with a value is enough; the other may be null and is shown as a
                // placeholder.
                if (hasNoValue(minCriterion) && hasNoValue(maxCriterion))
                {
                    continue;
                }

                items.add(new RangeSearchFilterItem(minCriterion, maxCriterion, filter));
            }
        }

        return items;
    }

    //</editor-fold>

    //<editor-fold desc="Private Static Methods">

    private static boolean hasNoValue(ListingSearchCriterion criterion)
    {
        return !hasValue(criterion);
    }

    private static boolean hasValue(ListingSearchCriterion criterion)
    {
        // A criterion has a value when its single value is non-empty or its value list is
        // non-empty; a null criterion has no value.
        return criterion != null && (!TextUtils.isEmpty(criterion.getValue()) || CollectionUtils.isNotEmpty(criterion
                .getValues()));
    }

    private static boolean isLocationOrSortCriterion(ListingSearchCriterion criterion)
    {
        return Objects.equals(criterion.getName(), ApiFilterName.latitude.name()) ||
                Objects.equals(criterion.getName(), ApiFilterName.longitude.name()) ||
                Objects.equals(criterion.getName(), ApiFilterName.sortBy.name()) ||
                Objects.equals(criterion.getName(), ApiFilterName.sortDirection.name()) ||
                Objects.equals(criterion.getName(), ApiFilterName.geographicAreaId.name());
    }

    //</editor-fold>

    //<editor-fold desc="Private Constructors">

    private SearchFilterItem(ListingSearchCriterion criterion, Filter filter)
    {
        this.criterion = criterion;

        this.filter = filter;
    }

    //</editor-fold>

    //<editor-fold desc="Private Methods">

    private boolean isCategoryFilter()
    {
        return Objects.equals(filter.getName(), ApiFilterName.categoryId.name()) ||
                Objects.equals(filter.getName(), ApiFilterName.subCategoryId.name());
    }

    //</editor-fold>

    //<editor-fold desc="Public Methods">

    public String getDisplayText(Context context)
    {
        // The order of checks matters. A boolean filter shows only its label, and category filters
        // show only the criterion label, before the price and selection cases are reached.
        if (filter.getSelectionType() == Filter.SelectionType.BOOLEAN)
        {
            return filter.getLabel();
        }

        if (isCategoryFilter())
        {
            return criterion.getLabel();
        }

        String label;
        String value;

        // Price bounds use a localized min or max label together with the raw criterion value.
        if (Objects.equals(filter.getName(), ApiFilterName.priceMin.name()))
        {
            label = context.getString(R.string.filters_filter_range_price_min);

            value = criterion.getValue();
        }
        else if (Objects.equals(filter.getName(), ApiFilterName.priceMax.name()))
        {
            label = context.getString(R.string.filters_filter_range_price_max);

            value = criterion.getValue();
        }
        else
        {
            if (CollectionUtils.isNotEmptyArray(filter.getSelectedItems()))
            {
                int selectedItemsCount = filter.getSelectedItems().length;

                label = filter.getLabel();

                // Example: three selected items show the filter label with the multiple-values
                // string for 3, while one selected item shows that item's own label.
                value = selectedItemsCount > 1 ? context.getString(R.string.filters_multiple_values_selected, selectedItemsCount) :
                        filter.getSelectedItems()[0].getLabel();
            }
            else
            {
                label = filter.getLabel();

                // Without selected items, the criterion's own label is the value.
                value = criterion.getLabel();
            }
        }

        return String.format("%s: %s", label, value);
    }

    public String getFilterName()
    {
        return filter.getName();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof SearchFilterItem)
        {
            // Equality compares rendered text using the application context, so items for
            // different filters that render the same text are equal.
            Context context = Application.getAppContext();

            SearchFilterItem other = (SearchFilterItem) obj;

            return Objects.equals(getDisplayText(context), other.getDisplayText(context));
        }

        return super.equals(obj);
    }

    public void removeFromQuery(ListingSearchQuery query)
    {
        query.removeCriterion(criterion.getName());

        // Removing a category also removes any subcategory criterion, so no subcategory is left
        // behind without its category.
        if (Objects.equals(criterion.getName(), ApiFilterName.categoryId.name()))
        {
            query.removeCriterion(ApiFilterName.subCategoryId.name());
        }
    }

    //</editor-fold>

    //<editor-fold desc="Public Methods">

    @Override
    public boolean isSameItem(AdapterItem newItem)
    {
        if (newItem instanceof SearchFilterItem)
        {
            SearchFilterItem newFilterItem = ((SearchFilterItem) newItem);

            // Identity is the filter name, so a chip whose value changed is still the same item,
            // while equals reports false.
            return Objects.equals(getFilterName(), newFilterItem.getFilterName());
        }

        return false;
    }

    //</editor-fold>
}

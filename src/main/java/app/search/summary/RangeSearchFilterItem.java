/*
 * Summary chip for a filter with a minimum and a maximum bound. SearchFilterItem.buildItems
 * creates it when at least one bound has a value. It renders both bounds into one label and
 * removes both from the query. Its base criterion field stays null, and it overrides the two
 * methods that would read that field.
 */
package app.search.summary;

import android.content.Context;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.dralavik.belnono.app.R;

public class RangeSearchFilterItem extends SearchFilterItem
{
    //<editor-fold desc="Private Fields">

    private final ListingSearchCriterion minCriterion;

    private final ListingSearchCriterion maxCriterion;

    //</editor-fold>

    //<editor-fold desc="Constructors">

    public RangeSearchFilterItem(ListingSearchCriterion minCriterion, ListingSearchCriterion maxCriterion, Filter filter)
    {
        this.minCriterion = minCriterion;

        this.maxCriterion = maxCriterion;

        this.filter = filter;
    }

    //</editor-fold>

    //<editor-fold desc="Public Methods">

    @Override
    public String getDisplayText(Context context)
    {
        String format = filter.getSelectionType() == Filter.SelectionType.DATE_RANGE ?
                context.getString(R.string.filters_date_range) :
                "%s-%s";

        String emptyValue = filter.getSelectionType() == Filter.SelectionType.DATE_RANGE ?
                filter.getDefaultLabel() :
                context.getString(R.string.non_applicable);

        // A missing bound shows a placeholder: the filter's default label for date ranges, and the
        // non-applicable string otherwise. Example: label Price, min 100 and no max give Price:
        // 100- followed by that string.
        String minValue = minCriterion == null ? emptyValue : minCriterion.getValue();

        String maxValue = maxCriterion == null ? emptyValue : maxCriterion.getValue();

        String value = String.format(format, minValue, maxValue);

        return String.format("%s: %s", filter.getLabel(), value);
    }

    @Override
    public void removeFromQuery(ListingSearchQuery query)
    {
        // Each bound is removed only if it is present, using its own criterion name.
        if (minCriterion != null)
        {
            query.removeCriterion(minCriterion.getName());
        }

        if (maxCriterion != null)
        {
            query.removeCriterion(maxCriterion.getName());
        }
    }

    //</editor-fold>
}

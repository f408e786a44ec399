/*
 * Forms the common base for filter rows, pairing a Filter definition with the search criterion of
 * the same name taken from the query. When the query lacks that criterion, an empty one is created
 * so that subclasses can read its value, values and label. List diffing treats two models as the
 * same item when their filter names match. Their content is the same when the criteria are equal
 * and the filter's items and selected items are equal element by element.
 */
package com.belnono.features.filters.adapters.models;

import android.text.TextUtils;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import java.util.Arrays;
import java.util.Objects;

public abstract class FilterModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker, BaseRecyclerAdapter.SameContentChecker {
    /**
     * Resolved once in the constructor; later changes to the query itself are not picked up.
     */
    private final ListingSearchCriterion listingSearchCriterion;
    protected final Filter filter;
    /**
     * Starts as true and changes only through setCanReloadFiltersAfterChange.
     */
    private boolean canReloadFiltersAfterChange;

    public FilterModel(Filter filter, ListingSearchQuery listingSearchQuery) {
        this.filter = filter;
        this.listingSearchCriterion = getCriterionOrDefault(listingSearchQuery, filter.getName());
        this.canReloadFiltersAfterChange = true;
    }

    public boolean canReloadFiltersAfterChange() {
        return canReloadFiltersAfterChange;
    }

    public Filter getFilter() {
        return filter;
    }

    public ListingSearchCriterion getListingSearchCriterion() {
        return listingSearchCriterion;
    }

    public String getTitle() {
        return filter.getLabel();
    }

    public Filter.SelectionType getSelectionType() {
        return filter.getSelectionType();
    }

    public boolean hasValue() {
        // Both the single value and the values list are checked, so either form of selection
        // counts as having a value.
        return !TextUtils.isEmpty(listingSearchCriterion.getValue()) || listingSearchCriterion.getValues().size() > 0;
    }

    public String getDefaultValueLabel() {
        return filter.getDefaultLabel();
    }

    public String getName() {
        return filter.getName();
    }

    @Override
    public boolean isSameContent(AdapterItem other) {
        if (other instanceof FilterModel) {
            FilterModel evaluatedModel = (FilterModel) other;
            // Arrays.equals is true when both arrays are null, and when both arrays have equal
            // elements in the same order.
            return
                    Objects.equals(this.listingSearchCriterion, evaluatedModel.getListingSearchCriterion()) &&
                    Arrays.equals(filter.getItems(), evaluatedModel.filter.getItems()) &&
                    Arrays.equals(filter.getSelectedItems(), evaluatedModel.filter.getSelectedItems());
        } else {
            return false;
        }
    }

    @Override
    public boolean isSameItem(AdapterItem other) {
        if (other instanceof FilterModel) {
            // Identity depends only on the filter name, so a row whose selection changed is still
            // the same item and only its content differs.
            return Objects.equals(((FilterModel) other).getName(), this.getName());
        } else {
            return false;
        }
    }

    public void setCanReloadFiltersAfterChange(boolean canReloadFiltersAfterChange) {
        this.canReloadFiltersAfterChange = canReloadFiltersAfterChange;
    }

    protected ListingSearchCriterion getCriterionOrDefault(ListingSearchQuery listingSearchQuery, String criterionName) {
        return getCriterionOrDefault(listingSearchQuery, criterionName, null);
    }

    /**
     * When the query lacks the name, this returns a new criterion holding the given default value
     * and does not add it to the query.
     */
    protected ListingSearchCriterion getCriterionOrDefault(ListingSearchQuery listingSearchQuery, String criterionName, String value) {
        if (listingSearchQuery.contains(criterionName)) {
            return listingSearchQuery.getCriterion(criterionName);
        } else {
            return new ListingSearchCriterion(criterionName, value);
        }
    }
}

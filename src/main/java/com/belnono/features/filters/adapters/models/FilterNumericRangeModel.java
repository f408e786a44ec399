/*
 * Pairs a minimum and a maximum numeric edit model into one range row with a title and two field
 * labels. Both identity and content checks require the min halves and the max halves to agree,
 * using FilterModel's name-based identity and criterion-based content comparison. The three label
 * strings take no part in either check.
 */
package com.belnono.features.filters.adapters.models;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

public class FilterNumericRangeModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker, BaseRecyclerAdapter.SameContentChecker {
    private final String label;
    private final String maxLabel;
    private final FilterNumericEditModel max;
    private final String minLabel;
    private final FilterNumericEditModel min;

    public FilterNumericRangeModel(FilterNumericEditModel min,
                                   FilterNumericEditModel max,
                                   String label,
                                   String minLabel,
                                   String maxLabel) {
        this.min = min;
        this.max = max;
        this.label = label;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
    }

    public String getLabel() {
        return label;
    }

    public FilterNumericEditModel getMax() {
        return max;
    }

    public String getMaxLabel() {
        return maxLabel;
    }

    public FilterNumericEditModel getMin() {
        return min;
    }

    public String getMinLabel() {
        return minLabel;
    }

    @Override
    public boolean isSameContent(AdapterItem other) {
        if (other instanceof FilterNumericRangeModel) {
            FilterNumericRangeModel evaluatedModel = (FilterNumericRangeModel) other;
            // A change in either bound's criterion makes the whole range row differ in content.
            return getMin().isSameContent(evaluatedModel.getMin()) && getMax().isSameContent(evaluatedModel.getMax());
        } else {
            return false;
        }
    }

    @Override
    public boolean isSameItem(AdapterItem other) {
        if (other instanceof FilterNumericRangeModel) {
            FilterNumericRangeModel evaluatedModel = (FilterNumericRangeModel) other;
            return getMin().isSameItem(evaluatedModel.getMin()) && getMax().isSameItem(evaluatedModel.getMax());
        } else {
            return false;
        }
    }
}

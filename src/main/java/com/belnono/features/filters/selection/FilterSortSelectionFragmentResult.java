/*
 * Immutable, serializable carrier for a single index chosen from a sort selection.
 */
package com.belnono.features.filters.selection;

import java.io.Serializable;

public final class FilterSortSelectionFragmentResult implements Serializable {

    private final int index;

    public FilterSortSelectionFragmentResult(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }
}

/*
 * Holds a section title row in the filter list. The row counts as the same item, and as having the
 * same content, only when the other item is also a header with an equal title (two null titles are
 * also equal).
 */
package com.belnono.features.filters.adapters.models;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import java.util.Objects;

public class FilterHeaderModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker, BaseRecyclerAdapter.SameContentChecker {
    private final String title;

    public FilterHeaderModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSameContent(AdapterItem other) {
        return isSameItem(other);
    }

    @Override
    public boolean isSameItem(AdapterItem other) {
        if (other instanceof FilterHeaderModel) {
            return Objects.equals(((FilterHeaderModel) other).title, title);
        }
        return false;
    }
}

/*
 * Grid layout manager that gives each header and footer position of a HeaderFooterAdapter a full
 * row and every other position a single column. A null adapter is rejected before the span lookup
 * captures it.
 */
package com.belnono.features.shared.ui.adapters.other;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import app.pager.HeaderFooterAdapter;

@Deprecated
public class HeaderFooterGridLayoutManager extends GridLayoutManager {

    public HeaderFooterGridLayoutManager(Context context, final HeaderFooterAdapter adapter, int spanCount) {
        super(context, spanCount);

        if (adapter == null) {
            throw new IllegalArgumentException("Adapter must not be null");
        }

        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the span count on every call, so a later span count change still makes
                // headers and footers fill the whole row.
                return adapter.isHeaderOrFooter(position) ? HeaderFooterGridLayoutManager.this.getSpanCount() : 1;
            }
        });
    }
}

/*
 * Grid layout manager whose span lookup asks the HeaderFooterAdapter given at construction about
 * each position: header and footer positions get the span size returned by b(), and every other
 * item gets one span.
 */
package com.dralavik.belnono.util.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class HeaderFooterGridLayoutManager extends GridLayoutManager {

    public HeaderFooterGridLayoutManager(Context context, final HeaderFooterAdapter adapter, int spanCount) {
        super(context, spanCount);

        // The lookup below calls the adapter on every span query, so a null adapter is refused at
        // construction rather than failing later during layout.
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter must not be null");
        }

        // Headers and footers take the full row width
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeaderOrFooter(position) ? HeaderFooterGridLayoutManager.this.b() : 1;
            }
        });


    }
}

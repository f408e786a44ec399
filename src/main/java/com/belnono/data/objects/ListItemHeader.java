/*
 * A PostAnAdCategoryAdapter row holding a title, whose getType reports Type.Header to mark it as a
 * header row.
 */
package com.belnono.data.objects;

import com.belnono.features.advertise.shared.adapters.PostAnAdCategoryAdapter;

public class ListItemHeader implements PostAnAdCategoryAdapter.Row {

    private String title;

    public ListItemHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public Type getType() {
        return Type.Header;
    }
}

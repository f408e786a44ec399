/*
 * A PostAnAdCategoryAdapter row holding a title, whose getType reports Type.Hint to mark it as a
 * hint row.
 */
package com.belnono.data.objects;

import com.belnono.features.advertise.shared.adapters.PostAnAdCategoryAdapter;

public class ListItemHint implements PostAnAdCategoryAdapter.Row {

    private String title;

    public ListItemHint(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public Type getType() {
        return Type.Hint;
    }
}

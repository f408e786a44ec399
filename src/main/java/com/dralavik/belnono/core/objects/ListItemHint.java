/*
 * Carries a title fixed at construction and implements l.a_2; it differs from ListItemHeader only
 * in returning a_3.Hint from getType.
 */
package com.dralavik.belnono.core.objects;

import com.dralavik.belnono.ui.a.l;

public class ListItemHint implements l.a_2 {
    private String title;

    public ListItemHint(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public a_3 getType() {
        return a_3.Hint;
    }
}

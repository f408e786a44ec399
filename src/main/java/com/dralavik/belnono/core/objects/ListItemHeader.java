/*
 * Carries a title fixed at construction and implements l.a_2, whose getType here always returns
 * a_3.Header.
 */
package com.dralavik.belnono.core.objects;

import com.dralavik.belnono.ui.a.l;

public class ListItemHeader implements l.a_2 {
    private String title;

    public ListItemHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public a_3 getType() {
        return a_3.Header;
    }
}

/*
 * Holds a list of public ids that starts empty; the getter returns the live list.
 */
package com.belnono.data.objects;

import java.util.ArrayList;
import java.util.List;

public class KnownByApp {
    private List<Long> knownByAppWidgetItemsPublicIds = new ArrayList<>();

    public List<Long> getKnownByAppWidgetItemsPublicIds() {
        return knownByAppWidgetItemsPublicIds;
    }
}

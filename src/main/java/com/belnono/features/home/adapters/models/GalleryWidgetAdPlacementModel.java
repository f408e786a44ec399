/*
 * Adapter item holding a parent widget as passed, whose id is its only exposed value.
 */
package com.belnono.features.home.adapters.models;

import com.belnono.data.objects.Widget;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

public class GalleryWidgetAdPlacementModel implements AdapterItem {

    private Widget parentData;

    public GalleryWidgetAdPlacementModel(Widget parentData) {
        this.parentData = parentData;
    }

    public String getWidgetId() {
        return parentData.getId();
    }
}

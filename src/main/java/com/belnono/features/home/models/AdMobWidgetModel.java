/*
 * Wraps a home-screen widget for an ad slot. When the widget has at least one child, the first
 * child's widget content is parsed from JSON with Gson into the ListingSearchDFPContext that the
 * getter returns.
 */
package com.belnono.features.home.models;

import com.google.gson.Gson;
import com.belnono.data.objects.ListingSearchDFPContext;
import com.belnono.data.objects.Widget;
import com.belnono.data.objects.WidgetChild;

public class AdMobWidgetModel {

    private WidgetChild data;
    private Widget parentData;
    private ListingSearchDFPContext listingSearchDFPContext;

    public static AdMobWidgetModel fromWidget(Widget parent) {

        AdMobWidgetModel model = new AdMobWidgetModel();
        model.parentData = parent;
        // An empty contents list leaves both data and the parsed context null, so the getter then
        // returns null. The parent and its contents list must not be null.
        if (parent.getContents().size() > 0) {
            model.data = parent.getContents().get(0);
        }

        if (model.data != null) {
            model.listingSearchDFPContext = new Gson().fromJson(model.data.getWidgetContent(), ListingSearchDFPContext.class);
        }

        return model;
    }

    public ListingSearchDFPContext getListingSearchDFPContext() {
        return listingSearchDFPContext;
    }
}

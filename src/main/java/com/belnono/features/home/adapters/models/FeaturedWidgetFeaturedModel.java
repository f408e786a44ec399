/*
 * Wraps one child of a featured widget. Title and image come from the child. Subtitle and search
 * query come from the child's widget content, parsed by Gson into a FeaturedSearch. The widget id
 * comes from the parent. fromWidgetChildren maps every child of the parent, in order, through
 * fromWidgetChild.
 */
package com.belnono.features.home.adapters.models;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.belnono.data.objects.FeaturedSearch;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.Widget;
import com.belnono.data.objects.WidgetChild;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Build through the factories; the implicit constructor leaves all three fields null, and every
 * getter reads one of them.
 */
public class FeaturedWidgetFeaturedModel implements AdapterItem {

    private WidgetChild data;
    private FeaturedSearch featuredSearch;
    private Widget parentData;

    @NonNull
    public static FeaturedWidgetFeaturedModel fromWidgetChild(@NonNull final Widget parentData, @NonNull final WidgetChild data) {
        final FeaturedWidgetFeaturedModel featuredWidgetFeaturedModel = new FeaturedWidgetFeaturedModel();

        featuredWidgetFeaturedModel.data = data;
        featuredWidgetFeaturedModel.parentData = parentData;

        // Parsing happens once here, so the getters read the parsed object rather than the raw
        // content on each call.
        featuredWidgetFeaturedModel.featuredSearch = new Gson().fromJson(data.getWidgetContent(), FeaturedSearch.class);

        return featuredWidgetFeaturedModel;
    }

    @NonNull
    public static List<FeaturedWidgetFeaturedModel> fromWidgetChildren(@NonNull final Widget parentData) {
        final List<FeaturedWidgetFeaturedModel> featuredWidgetFeaturedModels = new ArrayList<>();

        for (WidgetChild data : parentData.getContents()) {
            featuredWidgetFeaturedModels.add(fromWidgetChild(parentData, data));
        }

        return featuredWidgetFeaturedModels;
    }

    public String getImageUrl() {
        return data.getImageUrl();
    }

    public ListingSearchQuery getListingSearchQuery() {
        return featuredSearch.getQuery();
    }

    public String getSubtitle() {
        return featuredSearch.getSubtitle();
    }

    public String getTitle() {
        return data.getTitle();
    }

    public String getWidgetId() {
        return parentData.getId();
    }
}

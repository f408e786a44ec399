/*
 * Wraps one listing inside a listing widget. The child's widget content is parsed by Gson into a
 * ListingSearchResult, which supplies id, image, price, favorite and sold state. The parent widget
 * supplies its id, its tracking source and whether to show a favorite button. fromWidgetChildren
 * maps every child of the parent, in order.
 */
package com.belnono.features.home.adapters.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dralavik.belnono.app.R;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.ListingUpsell;
import com.belnono.data.objects.Widget;
import com.belnono.data.objects.WidgetChild;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import formatting.ListingTextFormatter;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * Lombok generates getData, getListingSearchResult and getParentData for the three fields;
 * getTitle goes through getData.
 */
@Getter
public class ListingWidgetListingModel implements AdapterItem {

    private WidgetChild data;
    private ListingSearchResult listingSearchResult;
    private Widget parentData;

    @NonNull
    public static ListingWidgetListingModel fromWidgetChild(@NonNull final Widget parentData, @NonNull final WidgetChild data) {
        final ListingWidgetListingModel listingWidgetListingModel = new ListingWidgetListingModel();

        listingWidgetListingModel.data = data;
        listingWidgetListingModel.parentData = parentData;

        // Parsed once per child; setFavorite later changes this parsed object, not the child's raw
        // content.
        listingWidgetListingModel.listingSearchResult = new Gson().fromJson(data.getWidgetContent(), ListingSearchResult.class);

        return listingWidgetListingModel;
    }

    @NonNull
    public static List<ListingWidgetListingModel> fromWidgetChildren(@NonNull final Widget parentData) {
        final List<ListingWidgetListingModel> listingWidgetListingModels = new ArrayList<>();

        for (WidgetChild data : parentData.getContents()) {
            listingWidgetListingModels.add(fromWidgetChild(parentData, data));
        }

        return listingWidgetListingModels;
    }

    public ListingUpsell getFirstTagUpsell() {
        // Delegates the choice among the result's upsells to ListingUpsell.
        return ListingUpsell.getFirstTagUpsell(listingSearchResult.getUpsells());
    }

    public long getId() {
        return listingSearchResult.getAdId();
    }

    public String getImageUrl() {
        return listingSearchResult.getDynamicImageUrl();
    }

    public String getListingTrackingSource() {
        return parentData.getListingTrackingSource();
    }

    public String getPrice() {
        // ListingTextFormatter builds the price text from the whole result, not from one field.
        return ListingTextFormatter.formatPrice(listingSearchResult);
    }

    @NonNull
    public Drawable getSoldImage(@NonNull final Context context) {
        // Intangible listings get the first drawable and all others the second; each call looks it
        // up through the given context's resources.
        return context.getResources().getDrawable(listingSearchResult.isIntangible() ? R.drawable.ic_identifier_letgo_sold_5 : R.drawable.ic_identifier_letgo_sold);
    }

    public String getTitle() {
        return getData().getTitle();
    }

    public String getWidgetId() {
        return parentData.getId();
    }

    public boolean isFavorite() {
        return listingSearchResult.isFavorite();
    }

    public boolean isSold() {
        return listingSearchResult.isSold();
    }

    public void setFavorite(boolean favorite) {
        // The change lives only in this model's parsed result, so isFavorite reflects it at once.
        listingSearchResult.setFavorite(favorite);
    }

    public boolean showFavorite() {
        return parentData.isShowFavoriteButton();
    }
}

/*
 * Gson-mapped description of one widget: its type, content style, display flags, title, image,
 * search query, child items and reload settings. Annotated fields read snake_case JSON keys, and
 * the rest use their own field names as keys. The class has getters only, so fields change only
 * through parsing or through the list that getContents returns.
 */
package com.belnono.data.objects;

import com.belnono.data.requestobjects.ListingDetailRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Widget implements Serializable {

    public enum WidgetType {
        DEFAULT,
        GALLERY,
        FEATURED_SEARCH,
        POST_AD_BUTTON,
        PHOTO_LIST,
        AD_MOB
    }

    public enum ContentStyle {
        DEFAULT,
        CLEAN
    }

    /**
     * Gson matches enum constants by name, and a value with no matching constant leaves this field
     * null.
     */
    @SerializedName("widget_type")
    private WidgetType widgetType;

    @SerializedName("content_style")
    private ContentStyle contentStyle;

    private String title;

    @SerializedName("show_favorite_button")
    private boolean showFavoriteButton;

    @SerializedName("show_location_button")
    private boolean showLocationButton;

    @SerializedName("image_url")
    private String imageUrl;

    private ListingSearchQuery query;

    private String id;

    /**
     * Starts as an empty list, so getContents gives an empty list rather than null when the JSON
     * has no contents key. The getter returns this same list, not a copy.
     */
    private List<WidgetChild> contents = new ArrayList<>();

    @SerializedName("listing_tracking_source")
    private String listingTrackingSource = ListingDetailRequest.TrackingSource.UNKNOWN.name();

    @SerializedName("total_widget_item_count")
    private int totalWidgetItemCount;

    /**
     * Boxed, so a missing timer stays null, while the primitive fields here fall back to 0 or
     * false.
     */
    @SerializedName("reload_timer_in_seconds")
    private Integer reloadTimerInSeconds;

    @SerializedName("reload_on_location_update")
    private boolean reloadOnLocationUpdate;

    public ContentStyle getContentStyle() {
        return contentStyle;
    }

    public List<WidgetChild> getContents() {
        return contents;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getListingTrackingSource() {
        return listingTrackingSource;
    }

    public ListingSearchQuery getQuery() {
        return query;
    }

    public boolean getReloadOnLocationUpdate () {
        return reloadOnLocationUpdate;
    }

    public Integer getReloadTimerInSeconds () {
        return reloadTimerInSeconds;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalWidgetItemCount() {
        return totalWidgetItemCount;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public boolean isShowFavoriteButton() {
        return showFavoriteButton;
    }

    public boolean isShowLocationButton() {
        return showLocationButton;
    }
}

/*
 * Loads home-page content. It can fetch one widget by type, a gallery widget driven by what the
 * app already knows, or the whole home page. Every call asks for up to 25 gallery items and
 * appends the location, small-square image format and no-stripes suffixes, in that order. The
 * recently viewed listing ids are added last, as repeated raw parameters.
 */
package com.belnono.data.api;

import android.content.Context;

import app.util.AppConfig;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ImageFormat;
import com.belnono.data.objects.KnownByApp;
import com.belnono.data.objects.Widget;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.WidgetResponse;

import api.WidgetApi;

public class HomeApi extends BaseApi implements WidgetApi {


    @Override
    public void getWidget(Context context,String widgetType, String[] recentlyViewedListingIds,
                          DefaultCallback<Widget> callback) {
        // The widget type goes into the path as given, and content loading is always requested for
        // a single widget.
        String urlPart = AppConfig.createRequest("widgets/" + widgetType)
                .addParameter("load_content", "true")
                .addParameter("max_gallery_item_count", "25")
                .toString();
        String locationParam = getLocationParameter(context);
        String url = urlPart + locationParam;

        String widgetFormat = getWidgetParameterFormat(ImageFormat.zoomedSmallSquare);
        url += widgetFormat;

        String nostripes = getNoStripesParameter();
        url += nostripes;

        // Each id is appended without encoding as its own recently_viewed_listing_ids pair. For
        // example, ["5", "8"] adds the pair twice, once with 5 and once with 8. A null array
        // throws a NullPointerException when the loop starts.
        for (String listingId : recentlyViewedListingIds) {
            String listingIdUrlParam = "&recently_viewed_listing_ids=" + listingId;
            url += listingIdUrlParam;
        }

        DefaultRequest<Widget> request = new DefaultRequest<Widget>(Request.Method.GET, url, Widget.class, callback);
        request.execute(context);
    }

    /**
     * This overload always asks for the GALLERY widget. It is a POST, so the knownByApp state can
     * travel as a JSON body instead of URL parameters.
     */
    @Override
    public void getWidget(Context context, KnownByApp knownByApp, DefaultCallback<Widget> callback) {
        String urlPart = AppConfig.createRequest("widgets/GALLERY")
                .addParameter("load_content", "true")
                .addParameter("max_gallery_item_count", "25")
                .toString();
        String locationParam = getLocationParameter(context);
        String url = urlPart + locationParam;

        String widgetFormat = getWidgetParameterFormat(ImageFormat.zoomedSmallSquare);
        url += widgetFormat;

        String nostripes = getNoStripesParameter();
        url += nostripes;

        DefaultRequest<Widget> request = new DefaultRequest<Widget>(Request.Method.POST, url, Widget.class, callback);
        request.setBody("application/json", new Gson().toJson(knownByApp).getBytes());
        request.execute(context);
    }

    @Override
    public void getWidgets(Context context, String[] recentlyViewedListingIds, boolean loadContent,
                           DefaultCallback<WidgetResponse> callback) {
        // Here loadContent is the caller's choice. When it is false, load_content is sent as
        // "false" instead of the fixed "true" used for single widgets.
        String urlPart = AppConfig.createRequest("home-page/content")
                .addParameter("load_content", String.valueOf(loadContent))
                .addParameter("max_gallery_item_count", "25")
                .toString();
        String locationParam = getLocationParameter(context);
        String url = urlPart + locationParam;

        String widgetFormat = getWidgetParameterFormat(ImageFormat.zoomedSmallSquare);
        url += widgetFormat;

        String nostripes = getNoStripesParameter();
        url += nostripes;

        for (String listingId : recentlyViewedListingIds) {
            String listingIdUrlParam = "&recently_viewed_listing_ids=" + listingId;
            url += listingIdUrlParam;
        }

        DefaultRequest<WidgetResponse> request = new DefaultRequest<WidgetResponse>(Request.Method.GET, url, WidgetResponse.class, callback);
        request.execute(context);
    }

}

/*
 * Gson-mapped child item of a widget, carrying an id, title, image and a content type tag. Its
 * payload is kept as a raw JsonElement, so this class does not fix the payload's shape.
 */
package com.belnono.data.objects;

import com.google.gson.JsonElement;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class WidgetChild implements Serializable {

    public enum ContentType {
        LISTING,
        FEATURED_SEARCH
    }

    @SerializedName("content_type")
    private ContentType contentType;

    /**
     * Left unparsed. Any mapping to a concrete type has to happen outside this class, with
     * contentType available beside it.
     */
    @SerializedName("widget_content")
    private JsonElement widgetContent;

    private String id;

    private String title;

    @SerializedName("image_url")
    private String imageUrl;

    public ContentType getContentType() {
        return contentType;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public JsonElement getWidgetContent() {
        return widgetContent;
    }
}

/*
 * Serializable holder for a listing video's title and URL, filled from JSON or through its two
 * setters.
 */
package com.belnono.data.objects;

import java.io.Serializable;

/**
 * The video linked from a listing.
 */
public class ListingVideo implements Serializable {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

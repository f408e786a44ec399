/*
 * Holds a message and the ids read from the JSON key not_bookmarked_ids, stored as an int array in
 * the field notBookedmarkedIds. The constructor and the setter keep the caller's array, and the
 * getter returns it directly, null until set.
 */
package com.belnono.data.responses;

import com.google.gson.annotations.SerializedName;

public class ListingBookmarkResponse {
    private String message;
    @SerializedName("not_bookmarked_ids")
    private int[] notBookedmarkedIds;

    public ListingBookmarkResponse() {
    }

    public ListingBookmarkResponse(String message, int[] notBookedmarkedIds) {
        this.message = message;
        this.notBookedmarkedIds = notBookedmarkedIds;
    }

    public String getMessage() {
        return this.message;
    }

    public int[] getNotBookedmarkedIds() {
        return this.notBookedmarkedIds;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotBookedmarkedIds(int[] notBookedmarkedIds) {
        this.notBookedmarkedIds = notBookedmarkedIds;
    }
}

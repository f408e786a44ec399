/*
 * Holds a message and an array of int ids that were not bookmarked. The no-argument constructor
 * leaves both null, and the array is stored and returned by reference, so callers must handle an
 * empty array and a null one as separate cases.
 */
package com.dralavik.belnono.core.responses;

import com.google.a.a.c;

public class ListingBookmarkResponse
{
    private String message;
    @c(a = "not_bookmarked_ids")
    private int[] notBookedmarkedIds;

    public ListingBookmarkResponse()
    {
    }

    public ListingBookmarkResponse(String message, int[] notBookedmarkedIds)
    {
        this.message = message;
        this.notBookedmarkedIds = notBookedmarkedIds;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public int[] getNotBookedmarkedIds()
    {
        return notBookedmarkedIds;
    }

    public void setNotBookedmarkedIds(int[] notBookedmarkedIds)
    {
        this.notBookedmarkedIds = notBookedmarkedIds;
    }
}

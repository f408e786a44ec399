/*
 * Result holding bookmark groups and listings; the private constructor means instances come only
 * from the factory.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookmarksGroupsResult implements Serializable
{
	private List<BookmarksGroup>      bookmarkGroups = new ArrayList<>();
	private List<ListingSearchResult> listings       = new ArrayList<>();

	private BookmarksGroupsResult()
	{
	}

	public List<BookmarksGroup> getBookmarkGroups()
	{
		return this.bookmarkGroups;
	}

	public List<ListingSearchResult> getListings()
	{
		return this.listings;
	}

	public static BookmarksGroupsResult from(ListingSearchResult[] listings)
	{
		BookmarksGroupsResult bookmarksGroupsResult = new BookmarksGroupsResult();
		// A null array becomes an empty list; otherwise Arrays.asList wraps the array, so the list
		// is fixed-size and writes through to the array.
		bookmarksGroupsResult.listings       = (null == listings ? new ArrayList<>() : Arrays.asList(listings));
		// Groups always start empty in this factory.
		bookmarksGroupsResult.bookmarkGroups = new ArrayList<>();

		return bookmarksGroupsResult;
	}
}

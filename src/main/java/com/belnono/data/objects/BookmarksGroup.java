/*
 * Serializable bookmarks group made of an optional id, a name and the ad ids it holds. The six
 * public from overloads build a group from a category or group collection model, from listing
 * results, or from an existing group with a new name or id list, and each passes into the private
 * three-argument from. That private factory stores the list reference it is given rather than a
 * copy. isEqual compares id, name and the id lists through CollectionUtils.
 */
package com.belnono.data.objects;

import com.belnono.features.favorites.collections.models.CategoryCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.shared.services.ManagerService;

import util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookmarksGroup implements Serializable, ManagerService.Equatable<BookmarksGroup>
{
	private Long                   id;
	private String                 name;
	/**
	 * Starts empty; each factory replaces it with the list it receives.
	 */
	private List<Long> bookmarksIds = new ArrayList<>();

	public static BookmarksGroup from(CategoryCollectionModel categoryCollectionModel)
	{
		final List<ListingSearchResult> listings  = categoryCollectionModel.getListings();
		final List<Long>                favoriteIdListings = new ArrayList<>();
		// Collects the ad id of each listing in listing order.
		for (ListingSearchResult rtl : listings) {
			favoriteIdListings.add(rtl.getAdId());
		}

		// No id is passed, so the new group's id is null.
		return BookmarksGroup.from(null, categoryCollectionModel.getTitle(), favoriteIdListings);
	}

	public List<Long> getBookmarksIds()
	{
		return this.bookmarksIds;
	}

	public Long getId()
	{
		return this.id;
	}

	public String getName()
	{
		return this.name;
	}

	@Override
	public boolean isEqual(BookmarksGroup obj)
	{
		// Null is never equal; null ids or names on both sides still count as equal through
		// Objects.equals.
		if (obj == null) {
			return false;
		}

		boolean areIdsEqual   = Objects.equals(this.getId(), obj.getId());
		boolean areNamesEqual = Objects.equals(this.getName(), obj.getName());
		boolean areAdIdsEqual = CollectionUtils.areEqual(this.getBookmarksIds(), obj.getBookmarksIds());

		return (areIdsEqual && areNamesEqual && areAdIdsEqual);
	}

	public static BookmarksGroup from(List<ListingSearchResult> listingsIds)
	{
		final List<Long> listingsIdsToSave = new ArrayList<>();
		for(ListingSearchResult lsr : listingsIds) {
			listingsIdsToSave.add(lsr.getAdId());
		}
		// Both id and name are left null.
		return BookmarksGroup.from(null, null, listingsIdsToSave);
	}

	public static BookmarksGroup from(String name, BookmarksGroup bookmarksGroup)
	{
		// Keeps the id and passes the same list object, so later changes to either group's id list
		// show in both.
		return BookmarksGroup.from(bookmarksGroup.getId(), name, bookmarksGroup.bookmarksIds);
	}

	public static BookmarksGroup from(BookmarksGroup bookmarksGroup, List<Long> newBookmarksIdsList)
	{
		return BookmarksGroup.from(bookmarksGroup.getId(), bookmarksGroup.getName(), newBookmarksIdsList);
	}

	public static BookmarksGroup from(String name, List<Long> adIdsList)
	{
		return BookmarksGroup.from(null, name, adIdsList);
	}

	public static BookmarksGroup from(GroupCollectionModel groupCollectionModel, long[] bookmarksIds)
	{
		final List<Long> finalBookmarksIds = new ArrayList<>();
		// Boxes each primitive id into the list, keeping array order.
		for(long bookmarksId : bookmarksIds) {
			finalBookmarksIds.add(bookmarksId);
		}
		return BookmarksGroup.from(groupCollectionModel.getGroupId(), groupCollectionModel.getTitle(), finalBookmarksIds);
	}

	private static BookmarksGroup from(Long id, String name, List<Long> bookmarksIds)
	{
		BookmarksGroup favoritesGroup = new BookmarksGroup();
		favoritesGroup.id = id;
		favoritesGroup.name = name;
		favoritesGroup.bookmarksIds = bookmarksIds;

		return favoritesGroup;
	}
}

/*
 * Holds a listing search as keywords, paging values and a list of criteria matched by name.
 * addCriterion keeps at most one criterion per name by replacing a match in place, while contains,
 * getCriterion and removeCriterion each act on the first criterion whose name equals the given
 * one. clearNoLongerUsedFilters prunes criteria against the names collected from a filter tree.
 * The no-arg constructor starts with an empty list, page 1 and page size 50; the full constructor
 * stores its list as given.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

public class ListingSearchQuery implements Serializable {

	private ArrayList<ListingSearchCriterion> criteria;

	public static final String INTENT_NAME = "ListingSearchQuery";

	private String keywords;

	public static final int DEFAULT_PAGE_NUMBER = 1;
	@c(a = "page_number")
	private int pageNumber;

	public static final int DEFAULT_PAGE_SIZE = 50;
	@c(a = "page_size")
	private int pageSize;

	public static final String SHARED_PREF_SORT_BY = "SHARED_PREF_SORT_BY";
	public static final String SHARED_PREF_SORT_DIRECTION = "SHARED_PREF_SORT_DIRECTION";

	public ListingSearchQuery() {
		this.criteria = new ArrayList<ListingSearchCriterion>();
		this.pageNumber = DEFAULT_PAGE_NUMBER;
		this.pageSize = DEFAULT_PAGE_SIZE;
	}

	public ListingSearchQuery(ArrayList<ListingSearchCriterion> criteria, String keywords, int pageNumber, int pageSize) {
		this.criteria = criteria;
		this.keywords = keywords;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}

	public ArrayList<ListingSearchCriterion> getCriteria() {
		return criteria;
	}

	public void setCriteria(ArrayList<ListingSearchCriterion> criteria) {
		this.criteria = criteria;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * criterionName must be non-null, since equals is called on it; a criterion with a null name
	 * never matches.
	 */
	public boolean contains(String criterionName) {
		boolean doesContain = false;
		for (ListingSearchCriterion criterion : criteria) {
			if (criterionName.equals(criterion.getName())) {
				doesContain = true;
				break;
			}
		}
		return doesContain;
	}

	public ListingSearchCriterion getCriterion(String criterionName) {
		ListingSearchCriterion criterionToReturn = null;
		for (ListingSearchCriterion criterion : criteria) {
			if (criterionName.equals(criterion.getName())) {
				criterionToReturn = criterion;
				break;
			}
		}
		return criterionToReturn;
	}

	/**
	 * Only the first criterion with that name is removed; a name that is not present leaves the
	 * list unchanged.
	 */
	public void removeCriterion(String name) {
		ListingSearchCriterion foundCriterion = null;
		for(ListingSearchCriterion criterion : criteria) {
			if (name.equals(criterion.getName())) {
				foundCriterion = criterion;
				break;
			}
		}
		if (foundCriterion != null) {
			criteria.remove(foundCriterion);
		}
	}

	/**
	 * Overwrites the first criterion that shares newCriterion's name at the same index, so list
	 * order is kept; otherwise appends. newCriterion and its name must be non-null.
	 */
	public void addCriterion(ListingSearchCriterion newCriterion) {
		boolean criterionFound = false;
		for (int i = 0; i < criteria.size(); i++) {
			ListingSearchCriterion criterion = criteria.get(i);
			if (newCriterion.getName().equals(criterion.getName())) {
				criteria.set(i, newCriterion);
				criterionFound = true;
				break;
			}
		}

		if (!criterionFound) {
			criteria.add(newCriterion);
		}
	}

	/**
	 * Keeps a criterion only if its name is among the collected filter names: a filter with min
	 * name price_min and max name price_max, plus a filter named make, keeps criteria price_min
	 * and make and drops one named year. Removals are applied after the loop because removing
	 * inside the for-each would throw ConcurrentModificationException.
	 */
	public void clearNoLongerUsedFilters(Filter[] usedFilters) {
		ArrayList<String> listOfFilters = getListOfFilters(usedFilters);
		ArrayList<ListingSearchCriterion> filtersToRemove = new ArrayList<>();
		for (ListingSearchCriterion criterion : criteria) {
			boolean remove = true;

			for (String filter : listOfFilters) {
				if (filter.equals(criterion.getName())) {
					remove = false;
					break;
				}
			}
			if (remove) {
				filtersToRemove.add(criterion);
			}
		}

		criteria.removeAll(filtersToRemove);
	}

	/**
	 * Walks the filters depth-first, adding each filter's sub-filter names before its own name,
	 * min name and max name, and skipping nulls; duplicates are kept, which does not change the
	 * membership test.
	 */
	private ArrayList<String> getListOfFilters(Filter[] usedFilters) {
		ArrayList<String> listOfFilters = new ArrayList<>();
		for(Filter filter : usedFilters) {
			if (filter.getSubFilters() != null) {
				listOfFilters.addAll(getListOfFilters(filter.getSubFilters()));
			}
			if (filter.getName() != null) {
				listOfFilters.add(filter.getName());
			}
			if (filter.getMinName() != null) {
				listOfFilters.add(filter.getMinName());
			}
			if (filter.getMaxName() != null) {
				listOfFilters.add(filter.getMaxName());
			}
		}
		return listOfFilters;
	}

}

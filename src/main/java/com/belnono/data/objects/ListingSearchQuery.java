/*
 * Serializable search request made of keywords, paging and an ordered list of criteria that is
 * kept to one criterion per name when entries go through addCriterion. Queries are built from a
 * FilterResponse, copied, reset or trimmed against a set of filters. Criteria are looked up by
 * name, and getCriterion returns an empty placeholder instead of null. getModifiedCriteria
 * compares two queries by criterion name and value.
 */
package com.belnono.data.objects;

import android.text.TextUtils;

import com.belnono.data.responses.FilterResponse;
import com.belnono.features.filters.utility.ApiFilterName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;
import util.CollectionUtils;

public class ListingSearchQuery
	implements Serializable
{
	/**
	 * The no-argument constructor sets the same defaults, page 1 and size 25, as literals rather
	 * than through these constants.
	 */
	public static final int DEFAULT_PAGE_NUMBER = 1;
	public static final int DEFAULT_PAGE_SIZE = 25;
	public static final String INTENT_NAME = "ListingSearchQuery";
	/**
	 * Order is the order of insertion, because addCriterion replaces a match in place and appends
	 * new names at the end.
	 */
	private ArrayList<ListingSearchCriterion> criteria = new ArrayList<ListingSearchCriterion>();
	private String keywords;
	@SerializedName( "page_number" )
	private int pageNumber;
	@SerializedName( "page_size" )
	private int pageSize;
	/**
	 * Not compared in equals, so two queries that differ only in this flag are equal.
	 */
	private boolean isLocationSelectionTypeRegion;

	public ListingSearchQuery()
	{
		pageNumber = 1;
		pageSize = 25;
	}

	/**
	 * Each filter can yield up to three criteria, from its main, min and max selections, each
	 * under its own name. If two filters share a name, the later one replaces the earlier through
	 * addCriterion.
	 */
	public static ListingSearchQuery fromFilterResponse( FilterResponse filterResponse )
	{
		ListingSearchQuery query = new ListingSearchQuery();
		query.setKeywords( filterResponse.getKeywords() );
		for( Filter filter : filterResponse.getAllFilters() )
		{
			getCriteriaFromFilterItems( query, filter.getName(), filter, filter.getSelectedItems() );
			getCriteriaFromFilterItems( query, filter.getMinName(), filter, filter.getSelectedMinItems() );
			getCriteriaFromFilterItems( query, filter.getMaxName(), filter, filter.getSelectedMaxItems() );
		}

		return query;
	}

	/**
	 * Null or empty selections add nothing, so fromFilterItem never receives an empty array from
	 * this path.
	 */
	private static void getCriteriaFromFilterItems( ListingSearchQuery listingSearchQuery, String criterionName, Filter filter, FilterItem filterItems[] )
	{
		if( filterItems != null && filterItems.length != 0 )
		{
			listingSearchQuery.addCriterion( ListingSearchCriterion.fromFilterItem( criterionName, filter, filterItems ) );
		}
	}

	/**
	 * Collects the names, min names and max names of the filters, recursing into sub-filters, and
	 * appends latitude and longitude. Each recursive call appends those two names again; the list
	 * is only used for membership tests, so the duplicates change nothing.
	 */
	private ArrayList<String> getListOfFilters( Filter[] filters )
	{
		ArrayList<String> reservedFilters = new ArrayList<String>();
		for( Filter filter : filters )
		{
			if( filter.getSubFilters() != null )
			{
				reservedFilters.addAll( getListOfFilters( filter.getSubFilters() ) );
			}
			if( filter.getName() != null )
			{
				reservedFilters.add( filter.getName() );
			}
			if( filter.getMinName() != null )
			{
				reservedFilters.add( filter.getMinName() );
			}
			if( filter.getMaxName() != null )
			{
				reservedFilters.add( filter.getMaxName() );
			}
		}

		reservedFilters.add( ApiFilterName.latitude.name() );
		reservedFilters.add( ApiFilterName.longitude.name() );
		return reservedFilters;
	}

	/**
	 * Returns an empty list when oldQuery is null. Each criterion is looked up by name in
	 * the other query, and getCriterion never returns null, so only value differences add entries.
	 */
	public static List<ListingSearchCriterion> getModifiedCriteria( ListingSearchQuery oldQuery, ListingSearchQuery newQuery )
	{
		// A criterion whose value changed appears twice, once from each loop. For example, old
		// price=10 and new price=20 give [old price=10, new price=20]. newQuery is dereferenced
		// whenever oldQuery is non-null.
		List<ListingSearchCriterion> appliedFilters = new ArrayList<ListingSearchCriterion>();
		if( oldQuery != null )
		{
			for( ListingSearchCriterion criterion : oldQuery.getCriteria() )
			{
				// Criteria from oldQuery compared with newQuery, so removed or changed criteria
				// are reported.
				ListingSearchCriterion existingCriterionCompare = newQuery.getCriterion( criterion.getName() );
				if( existingCriterionCompare == null )
				{
					appliedFilters.add( criterion );
					continue;
				}
				if( criterion.isNotSameValue( existingCriterionCompare ) )
				{
					appliedFilters.add( criterion );
				}
			}

			for( ListingSearchCriterion criterion : newQuery.getCriteria() )
			{
				ListingSearchCriterion existingCriterionCompare = oldQuery.getCriterion( criterion.getName() );
				if( existingCriterionCompare == null )
				{
					appliedFilters.add( criterion );
					continue;
				}
				if( criterion.isNotSameValue( existingCriterionCompare ) )
				{
					appliedFilters.add( criterion );
				}
			}
		}
		return appliedFilters;
	}

	/**
	 * Builds a fresh query with page 1, size 25 and the region flag false. It keeps only non-empty
	 * keywords and the categoryId and geographicAreaId criteria, which are the same objects as in
	 * the source query, not copies.
	 */
	public static ListingSearchQuery resetQuery( ListingSearchQuery listingSearchQuery )
	{
		ListingSearchQuery resetListingSearchQuery = new ListingSearchQuery();
		if( !TextUtils.isEmpty( listingSearchQuery.getKeywords() ) )
		{
			resetListingSearchQuery.setKeywords( listingSearchQuery.getKeywords() );
		}
		if( listingSearchQuery.contains( ApiFilterName.categoryId.name() ) )
		{
			resetListingSearchQuery.addCriterion( listingSearchQuery.getCriterion( ApiFilterName.categoryId.name() ) );
		}
		if( listingSearchQuery.contains( ApiFilterName.geographicAreaId.name() ) )
		{
			resetListingSearchQuery.addCriterion( listingSearchQuery.getCriterion( ApiFilterName.geographicAreaId.name() ) );
		}
		return resetListingSearchQuery;
	}

	/**
	 * Replaces the first criterion with an equal name at its position, or appends if there is
	 * none. For example, adding b' to [a, b] gives [a, b'], and adding c gives [a, b, c]. Names
	 * are compared with Objects.equals, so a null name matches another null name.
	 */
	public void addCriterion( ListingSearchCriterion listingSearchCriterion )
	{
		boolean isExistingCriterion = false;
		int criterionCount = criteria.size();
		int i = 0;
		do
		{
			if( i >= criterionCount )
			{
				break;
			}
			ListingSearchCriterion existingCriterion = criteria.get( i );
			if( !Objects.equals( listingSearchCriterion.getName(), existingCriterion.getName() ) )
			{
				i++;
				continue;
			}
			criteria.set( i, listingSearchCriterion );
			isExistingCriterion = true;
			break;
		} while( true );
		if( !isExistingCriterion )
		{
			criteria.add( listingSearchCriterion );
		}
	}

	/**
	 * For example, "cars_make" removes "cars_normalizedModel", and "cars_normalizedMake" removes
	 * the same name. Any other name removes nothing. "_normalizedMake" does not end in "_make"
	 * because of the capital M, so the branches do not overlap.
	 */
	public void clearDependentFilters( String dependentFilterName )
	{
		if( dependentFilterName.endsWith( "_make" ) )
		{
			removeCriterion( dependentFilterName.replace( "_make", "_normalizedModel" ) );
		} else
		if( dependentFilterName.endsWith( "_normalizedMake" ) )
		{
			removeCriterion( dependentFilterName.replace( "_normalizedMake", "_normalizedModel" ) );
		}
	}

	/**
	 * Removes every criterion whose name is not among the given filters, their sub-filters,
	 * latitude or longitude. The sortBy and sortDirection criteria are never removed. Removals are
	 * collected first and applied with removeAll after the loop, because removing inside the loop
	 * would break the iterator. A criterion with a null name is never matched, so it is removed.
	 */
	public void clearFiltersNotInArray( Filter[] filters )
	{
		List<String> reservedFilters = getListOfFilters( filters );
		List<ListingSearchCriterion> criteriaToRemove = new ArrayList<ListingSearchCriterion>();
		ListingSearchCriterion criterion;
		for( Iterator criterionIterator = criteria.iterator(); criterionIterator.hasNext(); )
		{
			criterion = ( ListingSearchCriterion )criterionIterator.next();
			// sort criteria are always kept
			boolean ignoreCriterion = ApiFilterName.sortBy.name().equals( criterion.getName() ) || ApiFilterName.sortDirection.name().equals( criterion.getName() );
			if( !ignoreCriterion )
			{
				boolean isCriterionReserved = false;
				Iterator filterIterator = reservedFilters.iterator();
				do
				{
					if( !filterIterator.hasNext() )
					{
						break;
					}
					String filterName = ( String )filterIterator.next();
					if( !filterName.equals( criterion.getName() ) )
					{
						continue;
					}
					isCriterionReserved = true;
					break;
				} while( true );
				if( !isCriterionReserved )
				{
					criteriaToRemove.add( criterion );
				}
			}
		} 

		criteria.removeAll( criteriaToRemove );
	}

	/**
	 * The name must be non-null because equals is called on it.
	 */
	public boolean contains( String name )
	{
		ListingSearchCriterion existingCriteria;
		for( Iterator criterionIterator = criteria.iterator(); criterionIterator.hasNext(); )
		{
			existingCriteria = ( ListingSearchCriterion )criterionIterator.next();
			if( name.equals( existingCriteria.getName() ) )
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean equals( Object obj )
	{
		if( obj instanceof ListingSearchQuery )
		{
			ListingSearchQuery compareQuery = ( ListingSearchQuery )obj;
			return pageNumber == compareQuery.pageNumber && pageSize == compareQuery.pageSize && Objects.equals( keywords, compareQuery.keywords ) && CollectionUtils.areEqual( criteria, compareQuery.criteria );
		} else
		{
			return super.equals( obj );
		}
	}

	/**
	 * Reads the subCategoryId criterion. It returns null when that criterion is absent or empty,
	 * and Long.parseLong throws NumberFormatException for a non-numeric value.
	 */
	public Long getCategoryId()
	{
		if( hasValue( ApiFilterName.subCategoryId.name() ) )
		{
			String value = getCriterion( ApiFilterName.subCategoryId.name() ).getValue();
			if( !TextUtils.isEmpty( value ) )
			{
				return Long.parseLong( value );
			}
		}
		return null;
	}

	public ArrayList<ListingSearchCriterion> getCriteria()
	{
		return criteria;
	}

	/**
	 * On a miss it returns a new criterion with value "" that is not added to the list, so changes
	 * to it do not reach the query. Callers therefore use contains to tell a miss from a match.
	 */
	public ListingSearchCriterion getCriterion( String name )
	{
		ListingSearchCriterion existingCriteria;
		for( Iterator criterionIterator = criteria.iterator(); criterionIterator.hasNext(); )
		{
			existingCriteria = ( ListingSearchCriterion )criterionIterator.next();
			if( name.equals( existingCriteria.getName() ) )
			{
				return existingCriteria;
			}
		}

		return new ListingSearchCriterion( name, "" );
	}

	/**
	 * Reads the categoryId criterion, with the same null and parsing rules as getCategoryId.
	 */
	public Long getGroupId()
	{
		if( hasValue( ApiFilterName.categoryId.name() ) )
		{
			String value = getCriterion( ApiFilterName.categoryId.name() ).getValue();
			if( !TextUtils.isEmpty( value ) )
			{
				return Long.parseLong( value );
			}
		}
		return null;
	}

	public String getKeywords()
	{
		return keywords;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	/**
	 * contains is checked first because getCriterion's placeholder has an empty value and would
	 * otherwise be indistinguishable from a real but empty criterion.
	 */
	public boolean hasValue( String name )
	{
		return contains( name ) && !TextUtils.isEmpty( getCriterion( name ).getValue() );
	}

	public boolean isLocationSelectionTypeRegion()
	{
		return isLocationSelectionTypeRegion;
	}

	/**
	 * Only the first criterion with the given name is removed; a missing name leaves the list
	 * unchanged.
	 */
	public void removeCriterion( String criterionName )
	{
		ListingSearchCriterion criterion = null;
		for( Iterator criterionIterator = criteria.iterator(); criterionIterator.hasNext(); )
		{
			ListingSearchCriterion candidate = ( ListingSearchCriterion )criterionIterator.next();
			if( criterionName.equals( candidate.getName() ) )
			{
				criterion = candidate;
				break;
			}
		}

		if( criterion != null )
		{
			criteria.remove( criterion );
		}
	}

	public void setKeywords( String keywords )
	{
		this.keywords = keywords;
	}

	public void setLocationSelectionTypeRegion( boolean isLocationSelectionTypeRegion )
	{
		this.isLocationSelectionTypeRegion = isLocationSelectionTypeRegion;
	}

	public void setPageNumber( int pageNumber )
	{
		this.pageNumber = pageNumber;
	}

	/**
	 * Each criterion is copied into a new object, but through the copy constructor each copy still
	 * shares its values list with the original.
	 */
	public ListingSearchQuery( ListingSearchQuery copyQuery )
	{
		keywords = copyQuery.getKeywords();
		pageNumber = copyQuery.getPageNumber();
		pageSize = copyQuery.getPageSize();
		isLocationSelectionTypeRegion = copyQuery.isLocationSelectionTypeRegion();
		if( copyQuery.getCriteria() != null && copyQuery.getCriteria().size() > 0 )
		{
			Iterator criterionIterator = copyQuery.getCriteria().iterator();
			while( criterionIterator.hasNext() )
			{
				ListingSearchCriterion criterion = ( ListingSearchCriterion )criterionIterator.next();
				criteria.add( new ListingSearchCriterion( criterion ) );
			}
		}
	}

	/**
	 * Convenience form that goes through addCriterion, so an existing criterion with the same name
	 * is replaced.
	 */
	public void addCriterion( String criterionName, String criterionValue )
	{
		addCriterion( new ListingSearchCriterion( criterionName, criterionValue ) );
	}
}

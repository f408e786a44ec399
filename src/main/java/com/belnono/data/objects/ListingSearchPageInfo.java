package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Paging data from a response; every count is 0 until set or mapped.
 */
public class ListingSearchPageInfo
implements Serializable
{
	@SerializedName( "page_count" )
	private int pageCount;
	@SerializedName( "page_number" )
	private int pageNumber;
	@SerializedName( "page_size" )
	private int pageSize;
	@SerializedName( "selected_filter_count" )
	private int selectedFilterCount;

	public ListingSearchPageInfo()
	{
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public int getSelectedFilterCount()
	{
		return selectedFilterCount;
	}

	public void setPageCount( int pageCount )
	{
		this.pageCount = pageCount;
	}

	public void setPageNumber( int pageNumber )
	{
		this.pageNumber = pageNumber;
	}

	public void setPageSize( int pageSize )
	{
		this.pageSize = pageSize;
	}

	public void setSelectedFilterCount( int selectedFilterCount )
	{
		this.selectedFilterCount = selectedFilterCount;
	}

	public ListingSearchPageInfo( int pageCount, int pageNumber, int pageSize, int selectedFilterCount )
	{
		this.pageCount = pageCount;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.selectedFilterCount = selectedFilterCount;
	}
}

/*
 * One search criterion: a name, an optional display label and icon, and either a single value or a
 * list of values. fromFilterItem builds one from selected filter items by choosing between the
 * single-value form and the list form. containsValue, isSameValue and equals compare instances
 * field by field through Objects.equals and CollectionUtils.areEqual.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import util.CollectionUtils;

public class ListingSearchCriterion
implements Serializable
{
	private String name;
	private String value;
	private List<String> values;
	private String label;
	private String icon;

	/**
	 * Starts values as an empty list so that containsValue can loop over it without a null check.
	 */
	public ListingSearchCriterion()
	{
		values = new ArrayList();
	}

	/**
	 * The single-value form is used only for exactly one item on a filter that is not
	 * MULTIPLE_SELECTION; it copies that item's label, icon and value. In every other case,
	 * including one item on a multi-select filter or an empty array, the values of all items go
	 * into a list and the parent filter's label is used. In that case value and icon stay null.
	 */
	public static ListingSearchCriterion fromFilterItem( String criterionName, Filter parentFilter, FilterItem filterItems[] )
	{
		ListingSearchCriterion listingSearchCriterion = new ListingSearchCriterion();
		if( filterItems.length == 1 && parentFilter.getSelectionType() != Filter.SelectionType.MULTIPLE_SELECTION )
		{
			FilterItem filterItem = filterItems[0];
			listingSearchCriterion.setLabel( filterItem.getLabel() );
			listingSearchCriterion.setIcon( filterItem.getIconName() );
			listingSearchCriterion.setValue( filterItem.getValue() );
			listingSearchCriterion.setName( criterionName );
		} else
		{
			List<String> selectedValues = new ArrayList<String>();
			FilterItem items[] = filterItems;
			int itemCount = items.length;
			for( int index = 0; index < itemCount; index++ )
			{
				FilterItem item = items[index];
				selectedValues.add( item.getValue() );
			}

			listingSearchCriterion.setLabel( parentFilter.getLabel() );
			listingSearchCriterion.setName( criterionName );
			listingSearchCriterion.setValues( selectedValues );
		}
		return listingSearchCriterion;
	}

	/**
	 * Checks the scalar value first and then each list entry. A null incoming value matches when
	 * value is null, which is the case for list-form criteria built by fromFilterItem.
	 */
	public boolean containsValue( String incomingValue )
	{
		if( Objects.equals( value, incomingValue ) )
		{
			return true;
		}
		for( String criterionValue : values )
		{
			if( Objects.equals( criterionValue, incomingValue ) )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Two criteria are equal when their name, label and icon match and isSameValue holds. Any
	 * other object falls back to identity comparison.
	 */
	@Override
	public boolean equals( Object obj )
	{
		if( obj instanceof ListingSearchCriterion )
		{
			ListingSearchCriterion incomingCriterion = ( ListingSearchCriterion )obj;
			return Objects.equals( name, incomingCriterion.getName() ) && Objects.equals( label, incomingCriterion.getLabel() ) && Objects.equals( icon, incomingCriterion.getIcon() ) && isSameValue( incomingCriterion );
		} else
		{
			return super.equals( obj );
		}
	}

	public String getIcon()
	{
		return icon;
	}

	public String getLabel()
	{
		return label;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public List<String> getValues()
	{
		return values;
	}

	public boolean isNotSameValue( ListingSearchCriterion listingSearchCriterion )
	{
		return !isSameValue( listingSearchCriterion );
	}

	/**
	 * Both the scalar value and the values list must match. The argument must be non-null because
	 * its getters are called directly.
	 */
	public boolean isSameValue( ListingSearchCriterion filter )
	{
		return Objects.equals( value, filter.getValue() ) && CollectionUtils.areEqual( values, filter.getValues() );
	}

	public void setIcon( String icon )
	{
		this.icon = icon;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public void setValue( String value )
	{
		this.value = value;
	}

	public void setValues( List<String> values )
	{
		this.values = values;
	}

	/**
	 * Copies every field, but values is the same list object as in the source, so adding to one
	 * criterion's list also changes the other's.
	 */
	public ListingSearchCriterion( ListingSearchCriterion incomingCriterion )
	{
		name = incomingCriterion.getName();
		value = incomingCriterion.getValue();
		values = incomingCriterion.getValues();
		label = incomingCriterion.getLabel();
		icon = incomingCriterion.getIcon();
	}

	/**
	 * Builds a single-value criterion with an empty values list; ListingSearchQuery uses this
	 * constructor for placeholders and for name/value additions.
	 */
	public ListingSearchCriterion( String name, String value )
	{
		this.name = name;
		this.value = value;
		values = new ArrayList();
	}
}

package com.belnono.data.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Key plus list of values; both stay null until set.
 */
public class ListingSearchDFPContextTarget
implements Serializable
{
	private String key;
	private ArrayList<String> values;

	public ListingSearchDFPContextTarget()
	{
	}

	public String getKey()
	{
		return key;
	}

	public ArrayList<String> getValues()
	{
		return values;
	}

	public void setKey( String key )
	{
		this.key = key;
	}

	public void setValues( ArrayList<String> values )
	{
		this.values = values;
	}

	public ListingSearchDFPContextTarget( String key, ArrayList<String> values )
	{
		this.key = key;
		this.values = values;
	}
}

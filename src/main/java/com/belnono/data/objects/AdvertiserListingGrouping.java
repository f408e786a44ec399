/*
 * Serializable pair of an id and a grouping type (rental building, rental location or employer),
 * with plain getters and setters.
 */
package com.belnono.data.objects;

import java.io.Serializable;

public class AdvertiserListingGrouping implements Serializable
{
	private long id;

	private TYPE type;

	public long getId()
	{
		return this.id;
	}

	public TYPE getType()
	{
		return this.type;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setType(TYPE type)
	{
		this.type = type;
	}

	public enum TYPE
	{
		RENTAL_BUILDING,
		RENTAL_LOCATION,
		EMPLOYER;
	}
}

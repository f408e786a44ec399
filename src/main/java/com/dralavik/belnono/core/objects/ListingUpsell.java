/*
 * Pairs an upsell type code with a display label, and offers a static check over a list of upsells
 * for three particular types.
 */
package com.dralavik.belnono.core.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class ListingUpsell implements Serializable
{
	public final static String UPSELL_TAG_IMG_PREFIX_RED_FONT = "upsell_tag_";
	public final static String UPSELL_TAG_IMG_PREFIX_IC_ONLY = "list_";
	
	private UpsellCode type;

	private String label;

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public UpsellCode getType()
	{
		return type;
	}

	public void setType(UpsellCode value)
	{
		this.type = value;
	}
	
	/**
	 * Returns true at the first element whose type is LIQUIDATION, PRICE_REDUCTION or URGENT, and
	 * false for an empty list or no match. A null list or null element throws
	 * NullPointerException, while a null type simply matches nothing.
	 */
	public static boolean containsUpsellWithTheParentTypeTag(ArrayList<ListingUpsell> upsells)
	{
		for (ListingUpsell upsell : upsells) 
		{
			UpsellCode type = upsell.getType();
			if (type == UpsellCode.LIQUIDATION || type == UpsellCode.PRICE_REDUCTION || type == UpsellCode.URGENT) {
				return true;
			}	
		}
		return false;
	}
}

/*
 * Two-value enum telling whether an ad offers something or searches for it.
 */
package com.belnono.data.objects;

public enum AdAction
{
	OFFER,
	SEARCH;
}

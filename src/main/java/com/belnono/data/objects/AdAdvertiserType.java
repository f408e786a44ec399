/*
 * Two-value enum telling individual advertisers apart from corporate ones.
 */
package com.belnono.data.objects;

public enum AdAdvertiserType
{
	INDIVIDUAL,
	CORPORATE;
}

/*
 * Three-value enum for an item's condition: not applicable, new or used.
 */
package com.belnono.data.objects;

public enum AdState
{
	NA,
	NEW,
	USED;
}

/*
 * Lists three render kinds for a saved search: single, multiple, unknown.
 */
package com.belnono.data.responses;

public enum SavedSearchRenderType {
	SINGLE,
	MULTIPLE,
	UNKNOWN;
}

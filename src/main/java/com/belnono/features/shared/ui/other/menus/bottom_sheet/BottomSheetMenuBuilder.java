/*
 * Serializable collector for a bottom sheet's optional header and its ordered item builders,
 * filled through chained setters.
 */
package com.belnono.features.shared.ui.other.menus.bottom_sheet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.sheet.SheetItemBuilder;

public class BottomSheetMenuBuilder implements Serializable {

	private SheetItemBuilder header;
	private List<SheetItemBuilder> items = new ArrayList<>();

	public BottomSheetMenuBuilder addItem(SheetItemBuilder item) {
		items.add(item);

		return this;
	}

	public SheetItemBuilder getHeader() {
		return header;
	}

	public List<SheetItemBuilder> getItems() {
		// Returns the live list, so changes the caller makes alter this builder's items.
		return items;
	}

	public BottomSheetMenuBuilder setHeader(SheetItemBuilder header) {
		this.header = header;

		return this;
	}
}

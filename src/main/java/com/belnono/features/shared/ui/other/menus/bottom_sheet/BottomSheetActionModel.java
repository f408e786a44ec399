/*
 * Serializable row model for a bottom sheet action, holding an icon, an optional icon colour and
 * size, a title and a selection state. Static factories build three kinds: a plain entry, a
 * selectable entry with a radio button, and the preset transfer-to-new-collection entry.
 */
package com.belnono.features.shared.ui.other.menus.bottom_sheet;

import android.content.Context;

import app.util.DeviceUtils;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;

import java.io.Serializable;

public class BottomSheetActionModel implements Serializable, AdapterItem {

	private final int iconId;
	/**
	 * Null when built by the plain and selectable factories, which set neither colour nor size.
	 */
	private final Integer iconColorId;
	private final Integer iconSize;
	private final String title;
	private final boolean isSelected;
	private boolean hasRadioButton;

	private BottomSheetActionModel(int iconId, Integer iconColorId, Integer iconSize, String title, boolean isSelected, boolean hasRadioButton) {
		this.iconId = iconId;
		this.iconColorId = iconColorId;
		this.iconSize = iconSize;
		this.title = title;
		this.isSelected = isSelected;
		this.hasRadioButton = hasRadioButton;
	}

	public Integer getIconColorId() {
		return iconColorId;
	}

	public int getIconId() {
		return iconId;
	}

	public Integer getIconSize() {
		return iconSize;
	}

	public String getTitle() {
		return title;
	}

	public boolean hasRadioButton() {
		return hasRadioButton;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public static BottomSheetActionModel create(int iconId, String title) {
		return new BottomSheetActionModel(iconId, null, null, title, false, false);
	}

	/**
	 * Returns the AdapterItem type, so callers that need the model's getters must cast.
	 */
	public static AdapterItem createSelectable(int iconId, String title, boolean isSelected) {
		return new BottomSheetActionModel(iconId, null, null, title, isSelected, true);
	}

	public static BottomSheetActionModel createTransferToNewCollection(Context context) {
		// The size is converted to pixels at creation, so 18 dp gives 36 px at density 2 and the
		// stored value keeps that density.
		return new BottomSheetActionModel(2131230988, R.color.blue_default, DeviceUtils.dpToPxInt(18), context.getString(R.string.collections_transfer_dialog_transfer_to_new_collection), false, false);
	}
}

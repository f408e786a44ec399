/*
 * Toggle option for one absolute price note. Checking it makes the note stand in for the numeric
 * price on the listing and locks the complementary note list until the price field is cleared.
 */
package com.belnono.features.advertise.shared.components;

import android.widget.CompoundButton;

import com.misanor.components.ui.togglebuttonselector.ToggleButtonSelector;

class AbsolutePriceNoteItem extends PriceFieldController.PriceNoteItem {

    final PriceFieldController controller;
    final long id;

    AbsolutePriceNoteItem(PriceFieldController controller, String id, String value, long noteId) {
        // PriceNoteItem is an inner class of PriceFieldController, so its constructor has to be
        // called on the controller instance.
        controller.super(id, value);
        this.controller = controller;
        this.id = noteId;
    }


    @Override
    public void onToggleChanged(ToggleButtonSelector selector, CompoundButton view, boolean isChecked) {
        // Override listener to handle absolute note item selection
        if (isChecked) {
            // The price and complementary note are nulled so the absolute note id is the only
            // price state; validatePrice accepts a null price while this id is set.
            controller.listing().setAbsolutePriceNoteId(id);
            controller.listing().setPrice(null);
            controller.listing().setPriceNote(text);
            controller.listing().setComplementaryPriceNoteId(null);

            controller.priceList.setEnabled(false);
            controller.priceList.setText("N/A");
            controller.priceList.setSelected(0);
            // One more than the note's length, so the note text fits in the field;
            // priceClearListener restores the configured limit.
            controller.priceField.setLimit(text.length() + 1);
            controller.priceField.onLayoutIndex(1);
            controller.priceField.getEditTextView().setTextWithoutTextWatcher(text);
            controller.priceField.moveCursorToEnd();
            // Clearing the field runs priceClearListener, which drops the note ids, unchecks the
            // selector and re-enables the list.
            controller.priceField.setTextClearedListener(controller.priceClearListener);
            controller.priceField.setError(null);
        }
    }
}

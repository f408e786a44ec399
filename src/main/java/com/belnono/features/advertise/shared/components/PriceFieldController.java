/*
 * Keeps a listing's price, absolute price note and complementary price note in step with three
 * widgets: a numeric price field, a list of complementary notes and a selector of absolute notes.
 * The host fragment supplies the listing and the form info. setupPriceField, setupAbsoluteNotes
 * and setupComplementaryNotes each wire one widget and reload any saved choice. Choosing an
 * absolute note (AbsolutePriceNoteItem) replaces the numeric price and disables the note list, and
 * clearing the price field undoes that through priceClearListener. Typed text goes from the field
 * callback through onPriceChanged into priceTextListener, which writes the parsed price to the
 * listing.
 */
package com.belnono.features.advertise.shared.components;

import android.view.View;
import android.widget.ScrollView;

import com.misanor.components.ui.togglebuttonselector.ToggleButtonSelector;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.features.shared.core.formatter.PriceFormatter;
import com.belnono.features.shared.ui.components.other.custom_views.ToggleButtonSelectorWithHorizontalScroll;
import com.belnono.features.shared.ui.components.other.fields.FieldList;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import app.config.SystemConfigRepository;
import app.advertise3.AdvertiseProcessFragment;
import app.toggle.ToggleSelectionListener;

public class PriceFieldController {

    /**
     * Base for selector items; getKey returns the string form of the note id, which
     * setupAbsoluteNotes passes to setSelectedButtons to reselect a saved note.
     */
    abstract class PriceNoteItem implements ToggleSelectionListener {

        String key;
        String text;

        PriceNoteItem(String id, String text) {
            this.key = id;
            this.text = text;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getLabel() {
            return text;
        }
    }

    private FieldText.TextCallback priceTextListener = new FieldText.TextCallback() {
        @Override
        public void onTextChanged(String text) {
            // A leading dot gets a zero in front, so ".5" becomes "0.5" and parses to 0.5.
            if (text.startsWith(".")) {
                text = 0 + text;
            }
            try {
                if (!text.isEmpty()) {
                    listing().setPrice(Double.parseDouble(text));
                    // A valid number re-enables the note list, which an absolute note may have
                    // disabled.
                    priceList.setEnabled(true);
                } else {
                    listing().setPrice(null);
                }
            } catch (NumberFormatException ex) {
                // Unparsable text clears the price and the field only when no absolute note is
                // set. While a note is chosen, the field holds note text and the listing is left
                // alone.
                if (listing().getAbsolutePriceNoteId() == null) {
                    listing().setPrice(null);
                    priceField.setText("");
                }
            }
            // Any edit clears the list's error.
            priceList.setError(null);
        }
    };

    FieldText.ClearListener priceClearListener = new FieldText.ClearListener() {
        @Override
        public void onClear() {
            listing().setAbsolutePriceNoteId(null);
            listing().setComplementaryPriceNoteId(null);
            listing().setPriceNote(null);
            noteSelector.uncheckAll();
            priceList.setEnabled(true);
            // Restores the configured maximum in place of the note-length limit set by
            // AbsolutePriceNoteItem.
            priceField.setLimit(SystemConfigRepository.getInstance().getCachedConfigs().getMaxFilterPriceLength());
            if (priceList != null) {
                priceList.setText(null);
            }
        }
    };
    FieldText priceField;
    FieldList priceList;
    private ToggleButtonSelectorWithHorizontalScroll<ToggleSelectionListener> noteSelector;
    private ScrollView scrollView;
    private AdvertiseProcessFragment host;

    public PriceFieldController(AdvertiseProcessFragment host, ScrollView scrollView, FieldText priceField, FieldList priceList, ToggleButtonSelectorWithHorizontalScroll<ToggleSelectionListener> noteSelector) {
        this.priceField = priceField;
        this.priceList = priceList;
        this.noteSelector = noteSelector;
        this.scrollView = scrollView;
        this.host = host;
    }

    private ToggleSelectionListener createAbsoluteNoteItem(long id, String value) {
        return new AbsolutePriceNoteItem(this, String.valueOf(id), value, id);
    }

    /**
     * Read from the host on each call, so the controller always works on the host's current
     * listing.
     */
    final ListingCreationUpdateInfo listing() {
        return host.getListingDetail();
    }

    private GetAdSpecificFieldsResponse adSpecificFields() {
        return host.getAdvertiseFragment().getAdSpecificFields();
    }

    /**
     * Returns true without a context. Otherwise the price passes when an absolute note is set, or
     * when the price is at least 1. For example, 0.5 fails, 1 passes, and a null price with no
     * note fails.
     */
    private boolean validatePrice(boolean showError) {
        if (host.getContext() == null) {
            return true;
        }
        if (listing().getPrice() == null && listing().getAbsolutePriceNoteId() == null) {
            if (showError) {
                priceField.setError(host.getContext().getString(R.string.post_an_ad_step_2_error_minimum_price));
            }
            return false;
        } else if (listing().getPrice() != null && !(listing().getPrice() < 1) || listing().getAbsolutePriceNoteId() != null) {
            return true;
        }
        if (showError) {
            priceField.setError(host.getContext().getString(R.string.post_an_ad_step_2_error_minimum_price));
        }
        return false;
    }

    private void onPriceChanged(String value) {
        // Update ListingDetail and price saved in app
        priceTextListener.onTextChanged(value);
        // New value for price entered; update error message
        if (validatePrice(false)) {
            priceField.setError(null);
        }
    }


    private String formatPrice(String inputValue) {
        // Note text is returned unformatted, so it is not treated as a number.
        if (listing().getAbsolutePriceNoteId() != null) {
            return inputValue;
        }
        return PriceFormatter.formatPriceString(inputValue);
    }

    private void onComplementarySelected(LinkedHashMap noteIdsList, int selectedIndex) {
        if (listing().getAbsolutePriceNoteId() != null) {
            // If user selected a fixed amount, this field is disabled
            priceList.setText("N/A");
        } else if (selectedIndex == 0) {
            listing().setComplementaryPriceNoteId(null);
            listing().setPriceNote(null);
        } else {
            // List index i maps to the (i-1)th key in map order; for example, index 2 picks the
            // second key. The keys are cast to Long.
            Long noteId = (Long) noteIdsList.keySet().toArray()[selectedIndex - 1];
            listing().setComplementaryPriceNoteId(noteId);
            listing().setPriceNote((String) noteIdsList.get(noteId));
        }
    }

    public void setupPriceField() {
        if (host.getContext() == null) {
            return;
        }
        PriceFieldFocusHandler priceFocusHandler = new PriceFieldFocusHandler(priceField);
        // The selector's parent is the panel that the focus handler shows beside the keyboard and
        // hides when focus is lost.
        priceFocusHandler.setFocusListener(host, scrollView, (View) noteSelector.getParent());
        // Setup Liste
        priceList.setCancelable(true);
        priceList.setTitle(host.getContext().getString(R.string.simplify_process_details_price_note_hint));
        // Setup field
        priceField.setTitle(host.getContext().getString(R.string.simplify_process_details_price_hint));
        priceField.setText(PriceFormatter.formatPrice(listing().getPrice()));
        priceField.applyNumeric(true, true);
        priceField.setLimit(SystemConfigRepository.getInstance().getCachedConfigs().getMaxFilterPriceLength());
        // Every typed change goes through onPriceChanged, which updates the listing and may clear
        // the error.
        priceField.setCallback(value -> onPriceChanged(value));
        priceField.getEditTextView().setValueFormatter(value -> formatPrice(value));
    }

    /**
     * Builds one single-select, mandatory toggle per absolute note, in map order. Nothing happens
     * when the form info or its notes are null.
     */
    public void setupAbsoluteNotes() {
        if (adSpecificFields().getFormInfo() != null && adSpecificFields().getFormInfo().getAbsolutePriceNotes() != null) {
            LinkedHashMap<Long, String> priceNotes = adSpecificFields().getFormInfo().getAbsolutePriceNotes();
            noteSelector.setToggleButtonType(ToggleButtonSelector.ToggleButtonType.SINGLE_SELECT_MANDATORY);
            noteSelector.setBackgrounds(R.drawable.toggle_button_background);
            // Setup options
            ArrayList<ToggleSelectionListener> noteItems = new ArrayList<>();
            for (long key : priceNotes.keySet()) {
                noteItems.add(createAbsoluteNoteItem(key, priceNotes.get(key)));
            }
            noteSelector.setItems(noteItems);
            // Reload previous selection if any
            if (listing().getAbsolutePriceNoteId() != null && listing().getAbsolutePriceNoteId() != -1) {
                noteSelector.setSelectedButtons(String.valueOf(listing().getAbsolutePriceNoteId()));
            }
        }
    }

    public void setupComplementaryNotes() {
        if (host.getContext() == null) {
            return;
        }
        if (adSpecificFields().getFormInfo() != null && adSpecificFields().getFormInfo().getComplementaryPriceNotes() != null) {
            LinkedHashMap noteIdsMap = adSpecificFields().getFormInfo().getComplementaryPriceNotes();

            // A cancel label is inserted at index 0, so every note's list index is one higher than
            // its map position.
            List listingNotes = new ArrayList(noteIdsMap.values());
            listingNotes.add(0, host.getContext().getString(R.string.post_an_ad_step_2_cancel));

            // Copying into String[] requires every note value to be a String.
            String[] selectedValues = Arrays.copyOf(listingNotes.toArray(),
                    listingNotes.toArray().length, String[].class);

            priceList.setList(selectedValues);
            priceList.setCallback(selectedIndex -> onComplementarySelected(noteIdsMap, selectedIndex));

            if (listing().getComplementaryPriceNoteId() != null) {
                // -1 means the saved note has no id in the map, so its text is shown directly.
                if (listing().getComplementaryPriceNoteId() == -1) {
                    priceList.setText(listing().getPriceNote());
                } else {
                    Long[] keysFromListing = Arrays.copyOf(noteIdsMap.keySet().toArray(),
                            noteIdsMap.keySet().toArray().length, Long[].class);
                    // Check initial position selected
                    priceList.setSelected(-1);
                    for (int i = 0; i < keysFromListing.length; i++) {
                        if (keysFromListing[i].equals(listing().getComplementaryPriceNoteId())) {
                            // Shifted by one for the cancel entry; for example, a match on the
                            // third key selects index 3.
                            priceList.setSelected(i + 1);
                            break;
                        }
                    }
                }

            }
        }
    }
}

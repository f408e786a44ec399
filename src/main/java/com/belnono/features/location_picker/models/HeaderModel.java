/*
 * Header row for the location picker's adapter lists, carrying a localized title and a flag for
 * whether it heads the history section. The three factories read their titles from the ListingText
 * singleton, and only forHistory sets the history flag.
 */
package com.belnono.features.location_picker.models;

import app.listing.display.ListingText;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import java.util.Objects;

public class HeaderModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker {
    private final String title;
    private final boolean isHistoryHeader;


    public HeaderModel(String title, boolean isHistoryHeader) {
        this.title = title;
        this.isHistoryHeader = isHistoryHeader;
    }

    public static AdapterItem forHistory() {
        String text = ListingText.getInstance().getString(R.string.dialog_location_history_header);
        return new HeaderModel(text, true);
    }

    public static AdapterItem forOther() {
        String text = ListingText.getInstance().getString(R.string.others);
        return new HeaderModel(text, false);
    }

    public static AdapterItem forSuggestion() {
        String text = ListingText.getInstance().getString(R.string.search_auto_complete_list_suggestion_header);
        return new HeaderModel(text, false);
    }

    public String getTitle() {
        return title;
    }

    public boolean isHistoryHeader() {
        return isHistoryHeader;
    }

    /**
     * Two headers count as the same row only when both the title and the history flag match. A
     * history header and another header with the same title therefore stay distinct when the
     * adapter compares items.
     */
    @Override
    public boolean isSameItem(AdapterItem otherItem) {
        if (otherItem instanceof HeaderModel) {
            HeaderModel other = (HeaderModel) otherItem;
            return Objects.equals(title, other.title) &&
                    isHistoryHeader == other.isHistoryHeader;
        }
        return false;
    }
}

/*
 * Adapter item for a saved search, built from a SavedSearchInfo through fromInfo. It holds the
 * search's name, creation date, notification and alert flags, and display state.
 */
package savedsearch;

import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import java.util.Date;

public class SavedSearchItem implements AdapterItem {
    private String name;
    private Date creationDate;
    private boolean generatingNotifs;
    private boolean generatingAlerts;
    private SavedSearchInfo.State state;

    public static SavedSearchItem fromInfo(SavedSearchInfo saveSearchSearch) {
        SavedSearchItem item = new SavedSearchItem();

        item.name = saveSearchSearch.getName();
        // The creation date must be a numeric string of epoch milliseconds; Long.parseLong throws
        // NumberFormatException on anything else, including null.
        item.creationDate = new Date(Long.parseLong(saveSearchSearch.getCreationDate()));
        item.generatingNotifs = saveSearchSearch.isGeneratingNotifs();
        item.generatingAlerts = saveSearchSearch.isGeneratingAlerts();

        // A missing state falls back to NORMAL_VIEW, so getState never returns null for items
        // built here.
        if (saveSearchSearch.getState() != null) {
            item.state = saveSearchSearch.getState();
        } else {
            item.state = SavedSearchInfo.State.NORMAL_VIEW;
        }

        return item;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public String getName() {
        return name;
    }

    public SavedSearchInfo.State getState() {
        return state;
    }

    public boolean isGeneratingAlerts() {
        return generatingAlerts;
    }

    public boolean isGeneratingNotifs() {
        return generatingNotifs;
    }
}

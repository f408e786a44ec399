/*
 * Keeps the accumulated search results and rebuilds from them a flat list of ListItem rows, with
 * header rows inserted at intervals that depend on the layout. setResults and addResults notify
 * the registered observers after rebuilding; relayout rebuilds the rows for a new ListType without
 * notifying anyone. getResults and getItems return the live internal lists, so callers see later
 * changes. Adding an observer twice, or removing one that is not registered, is logged instead of
 * thrown.
 */
package com.belnono.features.shared.services.listings_manager;

import app.logging.Logger;

import com.belnono.data.objects.ListingSearchResult;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class ListManager {

//region [ ENUMS ]
public enum ListType {
    Cell,
    TabletList,
    TabletGrid,
    TabletGridLandscape
}
// endregion

//region [ INNER CLASSES ]
public interface ListObserver {
    void onListChanged();
}
// endregion

//region [ INNER CLASS ]
public static class ListItem {
    private int headerIndex;
    private int itemIndex;
    private boolean header;
    private ListingSearchResult result;

    ListItem(final int headerIndex) {
        header = true;
        this.headerIndex = headerIndex;
    }

    ListItem(final int itemIndex, final ListingSearchResult result) {
        this.itemIndex = itemIndex;
        this.result = result;
    }

    public int getHeaderIndex() {
        return headerIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public ListingSearchResult getResult() {
        return result;
    }

    public boolean isHeader() {
        return header;
    }
}
// endregion

//region [ FIELDS ]
private List<ListItem> items = new ArrayList<>();
private List<ListingSearchResult> results = new ArrayList<>();
private ArrayList<ListObserver> observers = new ArrayList<>();
// endregion

// region [ METHODS ]
public void addResults(List<ListingSearchResult> newResults, ListType type) {
    results.addAll(newResults);
    layoutItems(results, type);
    notifyObservers();
}

/**
 * Duplicates, judged by equals, are reported through Logger and not added, so each observer hears
 * about each change once.
 */
public void addObserver(ListObserver listener) {
    if (observers.contains(listener)) {
        Logger.recordException(new InvalidParameterException("ListManager already added the requested callback."));
    } else {
        observers.add(listener);
    }
}

/**
 * Empties only the rows; results stay, so relayout rebuilds every row.
 */
public void clearItems() {
    items.clear();
}

public List<ListingSearchResult> getResults() {
    return results;
}

public List<ListItem> getItems() {
    return items;
}

public void relayout(ListType type) {
    layoutItems(results, type);
}

public void removeObserver(ListObserver listener) {
    if (!observers.contains(listener)) {
        Logger.recordException(new InvalidParameterException("ListManager doesn't contain the requested callback."));
    } else {
        observers.remove(listener);
    }
}

/**
 * Lays out newResults directly; after the copy it holds the same elements as results.
 */
public void setResults(List<ListingSearchResult> newResults, ListType type) {
    results.clear();
    results.addAll(newResults);
    layoutItems(newResults, type);
    notifyObservers();
}
// endregion

// region [ PRIVATE METHODS ]
private void layoutItems(List<ListingSearchResult> results, ListType type) {
    items.clear();
    // Empty input leaves no rows at all, not even the trailing header.
    if (results.size() == 0) {
        return;
    }
    boolean first = true;
    int headerCount = 0;
    int sectionCount = 0;
    int resultCount = 0;
    List<ListManager.ListItem> list = new ArrayList<>();
    final int firstSectionCount;
    final int secondSectionCount;
    // Section sizes as (first, later): TabletList 3 and 8, TabletGrid 12 and 32,
    // TabletGridLandscape 18 and 48; Cell, or a null type, uses 10 and 20.
    if (type == ListType.TabletList) {
        firstSectionCount = 3;
        secondSectionCount = 8;
    } else if (type == ListType.TabletGrid) {
        firstSectionCount = 12;
        secondSectionCount = 32;
    } else if (type == ListType.TabletGridLandscape) {
        firstSectionCount = 18;
        secondSectionCount = 48;
    } else {
        firstSectionCount = 10;
        secondSectionCount = 20;
    }
    for (ListingSearchResult result : results) {
        if ((first && sectionCount == firstSectionCount) ||
                sectionCount == secondSectionCount) {
            list.add(new ListManager.ListItem(headerCount));
            ++headerCount;
            sectionCount = 0;
            first = false;
        }
        list.add(new ListManager.ListItem(resultCount, result));
        ++sectionCount;
        ++resultCount;
    }
    // A list shorter than the first section still ends with one header. Example: Cell with 4
    // results gives 4 result rows, then header 0.
    if (resultCount < firstSectionCount) {
        list.add(new ListManager.ListItem(headerCount));
    }
    items.addAll(list);
}

/**
 * Observers are called in registration order on the calling thread. Adding or removing an observer
 * inside onListChanged makes this loop throw ConcurrentModificationException.
 */
private void notifyObservers() {
    for (ListObserver listener: observers) {
        listener.onListChanged();
    }
}
// endregion

}

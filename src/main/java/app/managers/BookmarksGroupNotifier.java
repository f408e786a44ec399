/*
 * A lazily created singleton registry that passes each favorite-listing change, and whether it was
 * an addition, to every registered BookmarksGroupListener in turn. BookmarksRepository calls
 * notifyListingChanged from onItemChanged.
 */
package app.managers;

import com.belnono.data.objects.ListingSearchResult;

import shared.notify.ListenerRegistry;

public class BookmarksGroupNotifier
        extends ListenerRegistry<BookmarksGroupNotifier.BookmarksGroupListener> {
    public static BookmarksGroupNotifier getInstance() {
        return BookmarksGroupNotifier.ListingListenerRegistryHolder.instance;
    }

    public void notifyListingChanged(ListingSearchResult listing, boolean isAdded) {
        // Iterates the inherited listeners collection directly, in its own order.
        for (BookmarksGroupNotifier.BookmarksGroupListener listener : this.listeners) {
            listener.onListingChanged(listing, isAdded);
        }
    }

    public interface BookmarksGroupListener {
        void onListingChanged(ListingSearchResult listing, boolean isAdded);
    }

    /**
     * The instance is created on the first getInstance call.
     */
    private static class ListingListenerRegistryHolder {
        public static final BookmarksGroupNotifier instance = new BookmarksGroupNotifier();
    }}

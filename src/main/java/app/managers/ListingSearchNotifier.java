/*
 * A lazily created singleton registry of listeners that are told when a BookmarksGroup changes.
 * GroupCache sends each change through the inherited dispatch method.
 */
package app.managers;

import com.belnono.data.objects.BookmarksGroup;

import shared.notify.ListenerRegistry;

public class ListingSearchNotifier
        extends ListenerRegistry<ListingSearchNotifier.ListingSearchListener> {

    public static ListingSearchNotifier getInstance() {
        return GroupListenerRegistryHolder.instance;
    }

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class GroupListenerRegistryHolder {
        public static final ListingSearchNotifier instance = new ListingSearchNotifier();
    }

    public interface ListingSearchListener {
        void onGroupChanged(BookmarksGroup group);
    }}

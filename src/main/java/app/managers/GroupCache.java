/*
 * A lazily created singleton store of BookmarksGroup items, keyed by group id. Every change is
 * sent as onGroupChanged to ListingSearchNotifier listeners through dispatch. The key and the
 * action are ignored, so listeners see the same call for additions and removals alike.
 */
package app.managers;

import com.belnono.data.objects.BookmarksGroup;
import com.belnono.features.shared.services.ManagerService;

public class GroupCache
        extends ManagerService<Long, BookmarksGroup> {
    @Override
    protected Long getKey(BookmarksGroup item) {
        return item.getId();
    }

    @Override
    protected void onItemChanged(Long key, BookmarksGroup item, ItemAction action) {
        // Each listener registered with ListingSearchNotifier gets the changed group through
        // notifyGroupListener.
        ListingSearchNotifier.getInstance().dispatch(listener -> notifyGroupListener(item, listener));
    }

    public static GroupCache getInstance() {
        return BookmarksGroupServiceHolder.instance;
    }

    private static class BookmarksGroupServiceHolder {
        public static final GroupCache instance = new GroupCache();
    }

    private static void notifyGroupListener(BookmarksGroup group, ListingSearchNotifier.ListingSearchListener listener) {
        listener.onGroupChanged(group);
    }
}

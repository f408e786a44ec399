/*
 * A lazily created singleton store of favorite listings, keyed by ad id. Each change is reported
 * to BookmarksGroupNotifier listeners, together with whether the listing was added. syncFavorites
 * walks a list of listing models, adding the favorites and removing the rest by ad id.
 */
package app.managers;

import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.home.adapters.models.ListingWidgetListingModel;
import com.belnono.features.shared.services.ManagerService;

import app.logging.Logger;

import java.util.List;

public class BookmarksRepository
        extends ManagerService<Long, ListingSearchResult> {
    @Override
    public boolean add(ListingSearchResult item) {
        // A zero category id is only logged, and the item is still added.
        if (item.getCategoryId() == 0L) {
            Logger.recordException(new Throwable("No Category Id"));
        }

        return super.add(item);
    }

    @Override
    protected Long getKey(ListingSearchResult item) {
        return item.getAdId();
    }

    @Override
    protected void onItemChanged(Long key, ListingSearchResult item, ItemAction action) {
        // Any action other than ADDED, removal included, is reported with isAdded false.
        boolean isAdded = action == ItemAction.ADDED ? true : false;
        BookmarksGroupNotifier.getInstance().notifyListingChanged(item, isAdded);
    }

    public static BookmarksRepository getInstance() {
        return FavoriteListingServiceHolder.instance;
    }

    public void syncFavorites(List<ListingWidgetListingModel> listingModels) {
        for (ListingWidgetListingModel listingModel : listingModels) {
            if (listingModel.isFavorite()) {
                // The item goes through add, so the zero-category logging applies here too.
                this.add(listingModel.getListingSearchResult());
            } else {
                this.remove(listingModel.getListingSearchResult().getAdId());
            }
        }
    }

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class FavoriteListingServiceHolder {
        public static final BookmarksRepository instance = new BookmarksRepository();
    }
}

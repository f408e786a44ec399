/*
 * Robolectric test that registers listeners on the BookmarksGroupNotifier and
 * ListingSearchNotifier singletons and records each notice as text. It then drives the
 * BookmarksRepository and GroupCache singletons through adds, syncs and updates. Both maps are
 * recreated with createItemMap before the run. Because these singletons outlive the test, finally
 * removes the listeners and recreates the repository map.
 */
package app.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.ListingSearchResult;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The favourites and group caches tell their listeners each change, and only real ones. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteCachesTest {

    @Test
    public void favouritesAndGroupsNotifyEachChange() {
        List<String> seen = new ArrayList<>();
        // A favourites notice is recorded as the ad id plus + or -, as in 1+. A group notice is
        // recorded as the name plus its id list, as in Cars[1, 2].
        BookmarksGroupNotifier.BookmarksGroupListener favourites = (listing, added) -> seen.add(listing.getAdId() + (added ? "+" : "-"));
        ListingSearchNotifier.ListingSearchListener groups = group -> seen.add(group.getName() + group.getBookmarksIds());
        BookmarksGroupNotifier.getInstance().add(favourites);
        ListingSearchNotifier.getInstance().add(groups);
        BookmarksRepository repository = BookmarksRepository.getInstance();
        GroupCache cache = GroupCache.getInstance();
        repository.createItemMap();
        cache.createItemMap();
        try {
            repository.add(listing(1));
            assertFalse(repository.add(listing(1)));  // already there: no second notice
            repository.add(listing(2));
            // Syncing to listing 2 alone removes 1, which gives 1-. Listing 2 stays and adds no
            // notice.
            repository.syncAll(Collections.singletonList(listing(2)));  // 1 leaves
            cache.syncAll(Collections.singletonList(cars("1,2")));
            cache.update(cars("1,2"));  // unchanged: no notice
            cache.update(cars("2,1"));  // reordered
            // Emptying the groups gives one more notice for Cars, carrying its last ids [2, 1].
            cache.syncAll(new ArrayList<>());  // the group is gone
            assertEquals(Arrays.asList("1+", "2+", "1-", "Cars[1, 2]", "Cars[2, 1]", "Cars[2, 1]"), seen);
        } finally {
            BookmarksGroupNotifier.getInstance().remove(favourites);
            ListingSearchNotifier.getInstance().remove(groups);
            repository.createItemMap();
        }
    }

    private static BookmarksGroup cars(String ids) {
        // Each call parses a new object with id 7 and name Cars. Since the unchanged update gives
        // no notice, the cache compares content, not instances.
        return new Gson().fromJson("{\"id\":7,\"name\":\"Cars\",\"bookmarksIds\":[" + ids + "]}", BookmarksGroup.class);
    }

    private static ListingSearchResult listing(long id) {
        return new Gson().fromJson("{\"ad_id\":" + id + ",\"category_id\":286}", ListingSearchResult.class);
    }
}

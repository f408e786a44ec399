package favorites;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Ids (as strings) of listings whose favourite entry is waiting to be cleared; the listing detail
 * removes its id when it shows and then tells SearchService that the favourite is gone.
 */
public final class FavoritesCache {
    private static final FavoritesCache INSTANCE = new FavoritesCache();

    private final Set<String> ids = Collections.synchronizedSet(new HashSet<String>());

    private FavoritesCache() {
    }

    public static FavoritesCache getInstance() {
        return INSTANCE;
    }

    public boolean contains(String id) {
        return ids.contains(id);
    }

    public boolean remove(String id) {
        return ids.remove(id);
    }
}

/*
 * Keeps favorite listings as a JSON array in a file: one file per member, or a shared file when
 * there is no member ID. mergeResults and removeResults each load the whole array, change it in
 * memory and rewrite the file, and getFavorites reads it back. Entries with category ID 0 are
 * logged and dropped both when writing and when reading. migrate folds the shared file into the
 * member file.
 */
package com.belnono.data.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.Member;

import app.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Deprecated
public class FavoriteListingCache extends FileCache<ListingSearchResult[]> {
    private Context context;
    /**
     * May be null; FileCache then resolves the member file and the shared file to the same path.
     */
    private Member member;

    public FavoriteListingCache(Context context) {
        this(context, null);
    }

    public FavoriteListingCache(Context context, Member member) {
        this.context = context;
        this.member = member;
    }

    private File getSharedFile() {
        return getTypeFile(context, null, FavoriteListingCache.FileType.FAVORITE_FILE);
    }

    private File getMemberFile() {
        return getTypeFile(context, member, FavoriteListingCache.FileType.FAVORITE_FILE);
    }

    public void addResult(ListingSearchResult result) {
        mergeResults(new ListingSearchResult[]{result});
    }

    /**
     * New results replace stored ones with the same ad ID and come first in the saved order, while
     * duplicates inside newResults are kept. Example: new [A1] with stored [A1', B2] saves [A1,
     * B2]. A stored file that parses to null counts as empty, and a read error throws
     * IllegalStateException from load.
     */
    public void mergeResults(ListingSearchResult[] newResults) {
        File cacheFile = getTypeFile(context, member, FileType.FAVORITE_FILE);
        ArrayList<ListingSearchResult> resultsToSave = new ArrayList<>(Arrays.asList(newResults));

        Set<Long> visited = new HashSet<>();
        for (ListingSearchResult result : resultsToSave) {
            visited.add(result.getAdId());
        }

        ListingSearchResult[] oldResults = load(cacheFile);
        if (oldResults == null) {
            oldResults = createEmpty();
        }
        for (ListingSearchResult result : oldResults) {
            if (!visited.contains(result.getAdId())) {
                resultsToSave.add(result);
            }
        }

        for (ListingSearchResult result : resultsToSave) {
            if (result.getCategoryId() == 0) {
                Logger.recordException(new Throwable("CategoryId == 0"));
            }
        }

        // Zero-category entries from both the new and the stored lists are dropped here, so they
        // leave the file at this rewrite.
        List<ListingSearchResult> categorized = resultsToSave.stream().filter(FavoriteListingCache::hasCategoryId).collect(Collectors.toList());
        ListingSearchResult[] results = categorized.toArray(new ListingSearchResult[categorized.size()]);

        save(getMemberFile(), results);
    }

    private static boolean hasCategoryId(ListingSearchResult result) {
        return result.getCategoryId() != 0;
    }

    /**
     * Removes by ad ID and rewrites the file. IDs that are not present are ignored, and a null
     * array throws from Arrays.asList.
     */
    public void removeResults(Long[] adsToRemove) {
        ArrayList<ListingSearchResult> resultsToSave = new ArrayList<>();
        ListingSearchResult[] oldResults = load(getMemberFile());
        if (oldResults == null) {
            oldResults = createEmpty();
        }

        HashSet<Long> exclusions = new HashSet<>();
        exclusions.addAll(Arrays.asList(adsToRemove));

        for (ListingSearchResult result : oldResults) {
            if (!exclusions.contains(result.getAdId())) {
                resultsToSave.add(result);
            }
        }

        ListingSearchResult[] results = resultsToSave.toArray(new ListingSearchResult[resultsToSave.size()]);
        save(getMemberFile(), results);
    }

    @Override
    protected ListingSearchResult[] parse(String response) {
        Gson gson = new Gson();
        ListingSearchResult[] results = gson.fromJson(response, ListingSearchResult[].class);
        return results;
    }


    @Override
    protected ListingSearchResult[] createEmpty() {
        return new ListingSearchResult[]{};
    }

    public ListingSearchResult[] getFavorites() {
        ListingSearchResult[] result = load(getMemberFile());
        if (result == null) {
            return createEmpty();
        }

        for (ListingSearchResult listingSearchResult : result) {
            if (listingSearchResult.getCategoryId() == 0) {
                Logger.recordException(new Throwable("CategoryId == 0"));
            }
        }

        // The filter affects only the returned array; the file keeps zero-category entries until
        // the next merge rewrites it.
        result = Arrays.stream(result).filter(FavoriteListingCache::isCategorized).collect(Collectors.toList()).toArray(new ListingSearchResult[]{});

        return result;
    }

    private static boolean isCategorized(ListingSearchResult listingSearchResult) {
        return listingSearchResult.getCategoryId() != 0;
    }

    public void clear() {
        // Deletes only the member file, which is the shared file when there is no member.
        getMemberFile().delete();
    }

    /**
     * Moves favorites from the shared file into the member file and then deletes the shared file.
     * With no member both files are the same, so nothing is moved or deleted.
     */
    public void migrate() {
        if (getSharedFile().equals(getMemberFile())) {
            return;
        }
        // The shared entries are passed as the new results, so they come first and replace member
        // entries that have the same ad ID.
        ListingSearchResult[] oldResults = load(getSharedFile());
        if (oldResults == null) {
            oldResults = createEmpty();
        }
        mergeResults(oldResults);
        getSharedFile().delete();
    }
}

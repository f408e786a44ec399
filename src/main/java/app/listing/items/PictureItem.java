/*
 * Adapter item that holds a single picture URL, built from one ListingPicture or from a whole list
 * of them. equals and isSameItem both compare the URL, so two items with equal URLs count as equal
 * and as the same item.
 */
package app.listing.items;

import com.belnono.data.objects.ListingPicture;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PictureItem implements AdapterItem, BaseRecyclerAdapter.SameItemChecker {

    private final String url;

    public PictureItem(String url) {
        this.url = url;
    }

    public static PictureItem fromPicture(ListingPicture picture) {
        return new PictureItem(picture.getUrl());
    }

    public static List<PictureItem> fromPictures(List<ListingPicture> pictures) {
        // Keeps the order of the input list; an empty list gives an empty result.
        List<PictureItem> item = new ArrayList<>();
        for (ListingPicture picture : pictures) {
            item.add(PictureItem.fromPicture(picture));
        }
        return item;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Equality goes through isSameItem, so it compares only the URL; hashCode is derived from the URL
     * to match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PictureItem) {
            return isSameItem((PictureItem) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null URL hashes to 0.
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public boolean isSameItem(AdapterItem other) {
        if (other instanceof PictureItem) {
            PictureItem item = (PictureItem) other;
            // Compares by string content, so two items built separately from the same picture URL
            // match.
            return url.equals(item.url);
        }
        return false;
    }


}

/*
 * Orders listings so that those with a dynamic image URL come first; two listings that both have
 * one, or both lack one, compare equal, so a stable sort keeps their current order within each
 * group.
 */
package app.favorites;

import com.belnono.data.objects.ListingSearchResult;

import java.util.Comparator;

// Puts listings that have an image before those without one
public class ImageUrlComparator implements Comparator<ListingSearchResult> {

    private int compareByImageUrl(ListingSearchResult o1, ListingSearchResult o2) {
        final String imgO1 = o1.getDynamicImageUrl();
        final String imgO2 = o2.getDynamicImageUrl();
        if ((imgO1 == null && imgO2 == null) || (imgO1 != null && imgO2 != null)) {
            return 0;
        } else if (imgO1 == null) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int compare(ListingSearchResult o1, ListingSearchResult o2) {
        return compareByImageUrl(o1, o2);
    }
}

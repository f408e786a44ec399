package com.belnono.features.favorites.collections.models;

import java.text.Normalizer;
import java.util.Comparator;

/**
 * Orders collections by title after NFD normalization, so accented letters sort next to their base
 * letter.
 */
public class BaseCollectionModelComparator implements Comparator<BaseCollectionModel> {
    @Override
    public int compare(BaseCollectionModel bookmarksGroup1, BaseCollectionModel bookmarksGroup2) {
        String firstGroup = Normalizer.normalize(bookmarksGroup1.getTitle(), Normalizer.Form.NFD);
        String secondGroup = Normalizer.normalize(bookmarksGroup2.getTitle(), Normalizer.Form.NFD);
        int compare = firstGroup.compareToIgnoreCase(secondGroup);
        // Case-insensitive ties are broken case-sensitively so that distinct titles never compare
        // as 0.
        return compare == 0 ? firstGroup.compareTo(secondGroup) : compare;
    }
}

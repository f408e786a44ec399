/*
 * Orders collections by title for display, ignoring case first and using the case-sensitive order
 * only to break ties.
 */
package com.belnono.features.favorites.collections.models;

import java.text.Normalizer;
import java.util.Comparator;

public class BaseCollectionModelComparator implements Comparator<BaseCollectionModel> {
    @Override
    public int compare(BaseCollectionModel first, BaseCollectionModel second) {
        // NFD splits accented letters into a base letter and a combining mark before comparing.
        String firstTitle = Normalizer.normalize(first.getTitle(), Normalizer.Form.NFD);
        String secondTitle = Normalizer.normalize(second.getTitle(), Normalizer.Form.NFD);
        int compare = firstTitle.compareToIgnoreCase(secondTitle);
        return compare == 0 ? firstTitle.compareTo(secondTitle) : compare;
    }
}

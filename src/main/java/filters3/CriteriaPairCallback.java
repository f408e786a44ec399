/*
 * Callback receiving a minimum and a maximum search criterion as one pair.
 */
package filters3;

import com.belnono.features.filters.utility.SearchCriteriaItem;

public interface CriteriaPairCallback {
    void onCriteriaPair(SearchCriteriaItem minItem, SearchCriteriaItem maxItem);
}

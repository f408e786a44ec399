/*
 * Listener receiving a minimum and a maximum search criterion together.
 */
package filters3;

import com.belnono.features.filters.utility.SearchCriteriaItem;

public interface CriteriaPairListener {
    void onCriteriaPair(SearchCriteriaItem minItem, SearchCriteriaItem maxItem);
}

/*
 * Listener receiving the whole array of selected filter items at once.
 */
package filters3;

import com.belnono.data.objects.FilterItem;

public interface FilterArrayListener {
    void onFiltersSelected(FilterItem[] filters);
}

/*
 * Listener receiving one selected filter item together with its position.
 */
package filters3;

import com.belnono.data.objects.FilterItem;

public interface FilterIndexListener {
    void onFilterSelected(FilterItem item, int position);
}

/*
 * Pairs a Filter with its selected FilterItems; the array is stored and returned without copying,
 * so every holder shares it.
 */
package filters4;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;

public class FilterSelectionEvent {
  private Filter filter;
  private FilterItem[] items;

  public FilterSelectionEvent(Filter filter, FilterItem[] items) {
    this.filter = filter;
    this.items = items;
  }

  public Filter getFilter() {
    return filter;
  }

  public FilterItem[] getItems() {
    return items;
  }

}

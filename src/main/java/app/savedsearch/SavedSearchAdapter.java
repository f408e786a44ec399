/*
 * Feeds saved searches into a RecyclerView, with each row inflated from the same layout. Column
 * and maximum-item counts are fixed at construction and passed into every view holder. The list is
 * replaced through setItems, emptied through clearItems or shrunk through removeItem, and each
 * change notifies the view. An optional click listener is handed to each holder as it binds.
 */
package app.savedsearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.SavedSearchInfo;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

public class SavedSearchAdapter extends RecyclerView.Adapter<savedsearch.ui.SavedSearchViewHolder> {
  private final int maxItemCount;
  private final int columnCount;
  /**
   * Holds whatever list setItems received, not a copy, so removeItem and clearItems also change
   * the caller's list.
   */
  private List<SavedSearchInfo> items;

  private savedsearch.ui.SavedSearchViewHolder.SavedSearchListener clickListener;

  public SavedSearchAdapter(int columnCount, int maxItemCount) {
    this.columnCount = columnCount;
    this.maxItemCount = maxItemCount;
    items = new ArrayList<>();
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }

  public SavedSearchInfo getItem(int position) {
    return items.get(position);
  }

  public int getItemCount() {
    // A null list from setItems is reported as zero rows.
    if (items == null) {
      return 0;
    } else {
      return items.size();
    }
  }

  @Override
  public void onBindViewHolder(savedsearch.ui.SavedSearchViewHolder holder, int position) {
    SavedSearchInfo item = items.get(position);
    holder.bind(savedsearch.SavedSearchItem.fromInfo(item));
    // Without a listener the holder keeps whatever listener it had from an earlier bind.
    if (clickListener != null) {
      holder.setListener(clickListener);
    }
  }

  @Override
  public savedsearch.ui.SavedSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_saved_search, parent, false);
    return new savedsearch.ui.SavedSearchViewHolder(view, columnCount, maxItemCount);
  }

  public void removeItem(SavedSearchInfo item) {
    // The lookup matches by equals. With duplicates, the first match is removed, and that is the
    // position reported.
    int position = items.indexOf(item);
    if (position < 0) {
      return;
    }
    items.remove(item);
    // Notifying only the removed position lets RecyclerView animate just that row instead of
    // rebinding all of them.
    notifyItemRemoved(position);
  }

  public void setItems(List<SavedSearchInfo> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  public void setClickListener(savedsearch.ui.SavedSearchViewHolder.SavedSearchListener listener) {
    clickListener = listener;
  }
}

/*
 * Adapter for the search summary row: SearchFilterItem entries become tag chips, and every other
 * item becomes a clear button. It hands the two callbacks from its constructor to each holder as
 * it is bound.
 */
package app.search.summary;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import callbacks.Callback;

public class SearchSummaryAdapter extends BaseRecyclerAdapter<AdapterItem>
{
    //<editor-fold desc="Private Fields">

    private final Callback<Void> clearListener;

    private final Callback<Integer> tagClickListener;

    //</editor-fold>

    //<editor-fold desc="Constructors">

    public SearchSummaryAdapter(Callback<Void> clearListener, Callback<Integer> tagClickListener)
    {
        this.clearListener = clearListener;

        this.tagClickListener = tagClickListener;
    }

    //</editor-fold>

    //<editor-fold desc="Public Methods">

    @Override
    public int getItemViewType(int position)
    {
        AdapterItem item = getItems().get(position);

        // Any item that is not a SearchFilterItem, such as SearchSummaryClearItem, maps to the
        // clear button type.
        if (item instanceof SearchFilterItem)
        {
            return getViewType(ViewType.TAG);
        }

        return getViewType(ViewType.CLEAR_BUTTON);
    }

    //</editor-fold>

    //<editor-fold desc="Overrides">

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        if (holder instanceof SearchFilterViewHolder)
        {
            SearchFilterViewHolder tagVh = (SearchFilterViewHolder) holder;

            // The item is read at the bound position.
            tagVh.bind((SearchFilterItem) getItems().get(position));

            // Listeners are set again on each bind, so a recycled holder always reports to this
            // adapter's callbacks.
            tagVh.setOnTagClickListener(tagClickListener);

            // Only the item at position getItemCount() - 1 loses its end padding; every other tag
            // gets it restored.
            tagVh.setTrailingPadding(position == getItemCount() - 1);
        }
        else
        {
            ((ClearButtonViewHolder) holder).setClearListener(clearListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Must agree with getItemViewType: the TAG type builds a chip holder, and any other type
        // builds a clear button holder.
        if (viewType == getViewType(ViewType.TAG))
        {
            return new SearchFilterViewHolder(parent);
        }

        return new ClearButtonViewHolder(parent);
    }

    @Override
    protected void onInit()
    {
        super.onInit();

        // Registers both type names so that getViewType can turn them into view type ids.
        registerViewType(ViewType.CLEAR_BUTTON);

        registerViewType(ViewType.TAG);
    }

    //</editor-fold>

    //<editor-fold desc="ViewType">

    private interface ViewType
    {
        String CLEAR_BUTTON = "CLEAR_BUTTON";

        String TAG = "TAG";
    }

    //</editor-fold>
}

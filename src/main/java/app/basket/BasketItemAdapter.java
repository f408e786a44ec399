/*
 * Binds basket items to rows and sends taps on each row's main button and remove button to two
 * callbacks. Each callback receives the tapped row's adapter position, and indexOfItemId maps a
 * choice key back to such a position.
 */
package app.basket;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import callbacks.Callback;

import java.util.Objects;

public class BasketItemAdapter extends BaseRecyclerAdapter<BasketItem> {

    private final Callback<Integer> removeListener;
    private final Callback<Integer> buttonListener;

    public BasketItemAdapter(Callback<Integer> buttonListener, Callback<Integer> removeListener) {
        this.buttonListener = buttonListener;
        this.removeListener = removeListener;
    }
    /**
     * Scans the list in order by choice key and returns the first match's index. It returns null
     * when nothing matches, so callers must check before unboxing.
     */
    public Integer indexOfItemId(String itemId) {
        int i = 0;
        for (BasketItem item : getItems()) {
            if (Objects.equals(itemId, item.getChoiceId()))
                return i;
            i++;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BasketItemViewHolder vh = (BasketItemViewHolder) holder;
        // Reads the item at the bound position.
        BasketItem item = getItems().get(position);

        vh.bind(item);
        // Listeners are set again on every bind because holders are recycled across positions. The
        // position a callback receives is read at tap time, not at bind time.
        vh.setOnButtonClickListener(buttonListener);
        vh.setOnRemoveClickListener(removeListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BasketItemViewHolder(parent);
    }
}

/*
 * Creates a CharacteristicViewHolder for each row whatever the view type, and after the base class
 * binds, gives it the CharacteristicItem at the bound position.
 */
package listing.details;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

public class CharacteristicAdapter extends BaseRecyclerAdapter<CharacteristicItem> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CharacteristicViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Holders of any other type get only the base binding.
        if (holder instanceof CharacteristicViewHolder) {
            // Reads by the bind argument, so the item matches the position being bound.
            CharacteristicItem item = getItems().get(position);
            ((CharacteristicViewHolder) holder).bindItem(item);
        }
    }
}

/*
 * Backs the delete option list. It creates one OptionViewHolder per row, and on bind hands that
 * holder the item at its position plus the single click callback supplied by the fragment.
 */
package app.deleteoptions;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.my_pac.my_pac_listings.bottom_sheet.DeleteSubMenu.OptionModel;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import callbacks.Callback;

public class OptionsAdapter extends BaseRecyclerAdapter<OptionModel> {

    private final Callback<OptionModel> onOptionClick;

    public OptionsAdapter(Callback<OptionModel> onOptionClick) {
        this.onOptionClick = onOptionClick;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder creates only OptionViewHolder, whatever the
        // view type.
        OptionViewHolder viewHolder = (OptionViewHolder) holder;
        // Fetch the item
        OptionModel optionModel = getItems().get(position);
        viewHolder.bind(optionModel);
        // Set the click listener
        viewHolder.setActionListener(onOptionClick);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(parent);
    }
}

/*
 * Lists the options of one upsell widget as fixed-width buttons, and each tap reports the tapped
 * position to one callback. Every bind sets the holder's width and listener again. Callers can
 * look up the selected option or an option by key, and refreshItem rebinds one visible row in
 * place after its model changes.
 */
package app.basket;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionChoiceModel;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import callbacks.Callback;

import java.util.Objects;

public class UpsellOptionChoiceAdapter extends BaseRecyclerAdapter<UpsellOptionChoiceModel> {

    private final int itemWidth;
    private final Callback<Integer> listener;

    public UpsellOptionChoiceAdapter(int itemWidth, Callback<Integer> listener) {
        this.listener = listener;
        this.itemWidth = itemWidth;
    }

    /**
     * Returns the index of the first option flagged as selected, or null when none is. Any later
     * selected options are ignored.
     */
    public Integer findSelectedPosition() {
        int i = 0;
        for (UpsellOptionChoiceModel model : getItems()) {
            if (model.isSelected())
                return i;
            i++;
        }
        return null;
    }

    /**
     * Matches on the option key with Objects.equals, so a null key matches an option whose key is
     * null. Returns null when nothing matches.
     */
    public Integer indexOfChoiceId(String choiceId) {
        int i = 0;
        for (UpsellOptionChoiceModel item : getItems()) {
            if (Objects.equals(choiceId, item.getKey()))
                return i;
            i++;
        }
        return null;
    }

    public void refreshItem(int i) {
        // Only a holder currently attached at that position is rebound. An off-screen position is
        // left alone and reads its model afresh the next time onBindViewHolder runs for it.
        UpsellOptionChoiceViewHolder holder = (UpsellOptionChoiceViewHolder) findViewHolderAtPosition(i);
        if (holder != null) {
            holder.bind(getItems().get(i));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        UpsellOptionChoiceViewHolder vh = (UpsellOptionChoiceViewHolder) holder;
        UpsellOptionChoiceModel item = getItems().get(position);

        vh.bind(item);
        vh.setOnClickListener(listener);
        vh.setButtonWidth(itemWidth);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UpsellOptionChoiceViewHolder(parent);
    }
}

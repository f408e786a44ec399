/*
 * Binds an on/off filter to a switch; tapping anywhere on the row toggles the switch, and changes
 * are reported with the holder's adapter position and model.
 */
package app.filters;

import android.view.View;
import android.widget.CompoundButton;

import com.belnono.features.filters.adapters.models.FilterSwitchModel;
import com.belnono.features.shared.ui.components.other.extensions.DefaultSwitch;
import com.dralavik.belnono.app.R;

public class FilterSwitchViewHolder extends FilterBaseViewHolder<FilterSwitchModel>  {

    private final DefaultSwitch switchView;

    public FilterSwitchViewHolder(View parent) {

        super(parent);

        switchView = parent.findViewById(R.id.view_filter_switch);
    }

    public void bindModel(final FilterSwitchModel model) {

        super.bindTitle(model);
        // Ignoring listeners here keeps binding from reporting a change the user did not make.
        switchView.setCheckedAndIgnoreListeners(model.isChecked());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the switch, which then fires the checked-change listener.
                switchView.performClick();
            }
        });
    }

    public void setListener(final OnSwitchCheckedListener listener) {

        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The adapter position is read when the change happens, so it reflects the row's
                // current place in the list.
                listener.onSwitchChecked(FilterSwitchViewHolder.this.getAdapterPosition(), isChecked, FilterSwitchViewHolder.this.getModel());
            }
        });
    }

    public interface OnSwitchCheckedListener {
        void onSwitchChecked(int position, boolean isChecked, FilterSwitchModel model);
    }
}

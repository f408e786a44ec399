/*
 * RecyclerView adapter that mixes header rows and location rows, picking the view type by whether
 * an item is a HeaderModel. The three callbacks given at construction are attached on every bind:
 * the header gets the clear action, and location rows get the remove and select callbacks, which
 * receive an Integer.
 */
package app.locationpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.location_picker.models.HeaderModel;
import com.belnono.features.location_picker.models.LocationPickerModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import callbacks.Callback;

import locationpicker.HeaderViewHolder;
import locationpicker.LocationPickerViewHolder;

public class LocationPickerAdapter extends BaseRecyclerAdapter<AdapterItem> {

    private final Callback<Void> headerAction;
    private final Callback<Integer> itemRemoved;
    private final Callback<Integer> itemSelected;

    public LocationPickerAdapter(Callback<Void> headerAction, Callback<Integer> itemRemoved, Callback<Integer> itemSelected) {
        this.headerAction = headerAction;
        this.itemRemoved = itemRemoved;
        this.itemSelected = itemSelected;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a HeaderModel counts as a location row, so it must be a
        // LocationPickerModel, because bind casts it.
        return getViewType(getItems().get(position) instanceof HeaderModel ? "HEADER" : "LOCATION");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == getViewType("LOCATION")) {
            LocationPickerViewHolder viewHolder = ((LocationPickerViewHolder) holder);
            viewHolder.bindItem((LocationPickerModel) getItems().get(position));
            // Callbacks are set on every bind because holders are reused for other positions.
            viewHolder.setRemoveCallback(itemRemoved);
            viewHolder.setSelectCallback(itemSelected);
        } else if (getItemViewType(position) == getViewType("HEADER")) {
            HeaderViewHolder viewHolder = ((HeaderViewHolder) holder);
            viewHolder.bindHeader((HeaderModel) getItems().get(position));
            viewHolder.setClearCallback(headerAction);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getViewType("HEADER")) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_location_header, parent, false);
            return new HeaderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_location, parent, false);
            return new LocationPickerViewHolder(itemView);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Both names are registered here, and getViewType maps them to the ints compared in the
        // methods above.
        registerViewType("LOCATION");
        registerViewType("HEADER");
    }
}

package favorites.transfer;

import android.view.View;
import android.view.ViewGroup;

import com.belnono.features.shared.ui.components.core.check_box.CheckBox;
import com.dralavik.belnono.app.R;

import app.favorites3.FavoritesCollectionViewHolder;
import app.listing.items.SearchResultItem;
import callbacks.Callback;

/**
 * A view holder for displaying a favorite on the transfer screen, with a checkbox showing
 * whether it is selected for transfer and a button to toggle it.
 */
public class FavoritesTransferViewHolder extends FavoritesCollectionViewHolder {

    private final CheckBox checkBox;
    private final View transferButton;

    public FavoritesTransferViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_favorites_collection_transfer);
        this.checkBox = getItemView().findViewById(R.id.view_holder_favorites_collection_transfer_radio);
        this.transferButton = getItemView().findViewById(R.id.view_holder_favorites_collection_transfer_button);
    }

    /**
     * The ad id comes from the currently bound model, so this must only run after bind.
     */
    private void onTransferClicked(Callback<Long> callback, View view) {
        // Send event
        callback.accept(getModel().getResult().getAdId());
    }

    @Override
    public void bind(SearchResultItem model) {
        super.bind(model);
    }

    /**
     * Returns the checkbox for transfer selection.
     */
    public CheckBox getCheckBox() { return this.checkBox; }

    /**
     * Sets the listener for clicks on the transfer button.
     */
    public void setOnTransferListener(Callback<Long> callback) {
        // Setting a new listener replaces any earlier one on this button.
        this.transferButton.setOnClickListener(view -> onTransferClicked(callback, view));
    }

    /**
     * Sets the visual checked state of the view.
     */
    public void setChecked(boolean isChecked) {
        this.checkBox.setChecked(isChecked);
    }
}

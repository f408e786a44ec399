/*
 * Binds a header row of the location picker. The title is always shown, and the clear button is
 * shown only for the history header, where a tap is reported through the callback set by the
 * owner.
 */
package locationpicker;

import android.view.View;
import android.widget.TextView;

import app.listing.BaseViewHolder;

import com.belnono.features.location_picker.models.HeaderModel;
import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.dralavik.belnono.app.R;

import callbacks.Callback;

public class HeaderViewHolder extends BaseViewHolder<HeaderModel> {

    private final TextView headerTitle;
    private final TextButton clearButton;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        this.headerTitle = findViewById(R.id.view_holder_location_header_title);
        this.clearButton = findViewById(R.id.item_dialog_location_header_clear);
    }

    private Callback<Void> clearCallback;

    private void onClearClicked(View v) {
        // setClearCallback must be called before a history header can be tapped; the callback
        // receives null because it carries no value.
        clearCallback.onResult(null);
    }

    private void bindClearButton() {
        if (getModel().isHistoryHeader()) {
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(this::onClearClicked);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    private void bindTitle() {
        headerTitle.setText(getModel().getTitle());
    }

    public void bindHeader(HeaderModel model) {
        // The model is set first because bindTitle and bindClearButton both read it through
        // getModel.
        super.setModel(model);

        bindTitle();
        bindClearButton();
    }

    public void setClearCallback(Callback<Void> callback) {
        this.clearCallback = callback;
    }
}

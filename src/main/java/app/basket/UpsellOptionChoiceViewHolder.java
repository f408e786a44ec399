/*
 * Renders one upsell option as a bordered button showing its display title and formatted price.
 * Text and border are styled by whether the option is selected, and button taps are reported as
 * the holder's adapter position.
 */
package app.basket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.listing.BaseViewHolder;
import app.util.DeviceUtils;

import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionChoiceModel;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.dralavik.belnono.app.R;

import callbacks.Callback;

public class UpsellOptionChoiceViewHolder extends BaseViewHolder<UpsellOptionChoiceModel> {

    private final TextView titleView;
    private final TextView priceView;
    private final DefaultButton buttonView;

    public UpsellOptionChoiceViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_upsell_option_choice);

        this.titleView = findViewById(R.id.view_holder_upsell_option_choice_title);
        this.priceView = findViewById(R.id.view_holder_upsell_option_choice_price);
        this.buttonView = findViewById(R.id.view_holder_upsell_option_choice_button);
    }

    public void bind(UpsellOptionChoiceModel model) {
        super.setModel(model);
        titleView.setText(getModel().getDisplayTitle());
        priceView.setText(getModel().getFormattedPrice());

        // A selected option gets blue text and a blue 2dp border. An unselected one gets
        // gray-black text and a light gray 1.5dp border. Both text views share the chosen color.
        int textColorId = getModel().isSelected() ? R.color.blue_default : R.color.gray_black;
        int strokeColorId = !getModel().isSelected() ? R.color.gray_light : R.color.blue_default;
        int strokeSize = getModel().isSelected() ? DeviceUtils.dpToPxInt(2) : DeviceUtils.dpToPx(1.5f);

        int textColor = getColor(textColorId);
        int strokeColor = getColor(strokeColorId);

        titleView.setTextColor(textColor);
        priceView.setTextColor(textColor);
        buttonView.setStrokeColor(strokeColor);
        buttonView.setStrokeSize(strokeSize);
        buttonView.applyBackground();
    }

    /**
     * Changes the existing layout params in place, so the button must already have params from
     * inflation. requestLayout is needed because assigning params.width alone does not trigger a
     * new measure pass.
     */
    public void setButtonWidth(int width) {
        ViewGroup.LayoutParams params = buttonView.getLayoutParams();
        params.width = width;
        buttonView.requestLayout();
    }

    private void onButtonClick(Callback<Integer> listener, View view) {
        listener.accept(getAdapterPosition());
    }

    public void setOnClickListener(Callback<Integer> listener) {
        buttonView.setOnClickListener(view -> onButtonClick(listener, view));
    }
}

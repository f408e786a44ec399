/*
 * Binds a numeric filter to a Material slider with a value label. Every value change, whether from
 * the user or from binding, refreshes the label through updateSliderState. The listener is told
 * the adapter position, the model and the formatted value only when tracking stops. A value of 0
 * on a model that treats zero as non-applicable shows the non-applicable text and reports null.
 */
package app.filters;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.belnono.features.filters.adapters.models.FilterSliderModel;
import com.dralavik.belnono.app.R;

import java.util.Locale;

import colors.ColorSpec;

public class FilterSliderViewHolder extends FilterBaseViewHolder<FilterSliderModel> {

    private final Slider slider;
    private final TextView valueView;
    private NumericEditHolder.ValueCommitListener listener;

    public FilterSliderViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_filter_slider);
        slider = findViewById(R.id.view_holder_filter_slider_slider);
        valueView = findViewById(R.id.view_holder_filter_slider_value);

        slider.addOnChangeListener(this::onSliderChanged);
        slider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(Slider slider) {
                onStartTracking(slider);
            }

            @Override
            public void onStopTrackingTouch(Slider slider) {
                onStopTracking(slider);
            }

            public void onStopTracking(Slider slider) {
                if (listener != null) {
                    listener.onValueChanged(getAdapterPosition(), getModel(), formatValueText());
                }

            }

            public void onStartTracking(Slider slider) {

            }
        });
    }

    private String formatDistanceLabel() {
        if (slider.getValue() == 0.0F && getModel().isZeroNonApplicable()) {
            return getString(R.string.non_applicable);
        } else {
            // The float is truncated, not rounded: 12.7 shows as 12 km.
            return String.format(Locale.ENGLISH, "%d km", (long)slider.getValue());
        }
    }

    private String formatValueText() {

        if (slider.getValue() == 0.0F && getModel().isZeroNonApplicable()) {
            return null;
        } else {
            return String.format(Locale.ENGLISH, "%d", (long)slider.getValue());
        }
    }

    private void onSliderChanged(Slider slider, float value, boolean fromUser) {
        updateSliderState(value);
    }

    private void updateSliderState(float value) {

        // The gray color depends only on value == 0, so a zero on a model where zero is applicable
        // shows "0 km" in gray.
        boolean isValueNonApplicable = value == 0.0F;
        int textColorResId = isValueNonApplicable ? R.color.gray_light : R.color.blue_default;

        valueView.setText(formatDistanceLabel());
        valueView.setTextColor(ColorSpec.fromResource(textColorResId).resolve());
    }

    public void bindModel(FilterSliderModel model) {

        super.bindTitle(model);
        // valueTo is set before the value so that the new value lies within the slider's range.
        slider.setValueTo(model.getMaxValue());
        slider.setValue(model.getValue());
        // Called directly so the label matches the model even when setValue leaves the value
        // unchanged and no change callback fires.
        updateSliderState(model.getValue());
    }

    public void setListener(NumericEditHolder.ValueCommitListener listener) {
        this.listener = listener;
    }
}

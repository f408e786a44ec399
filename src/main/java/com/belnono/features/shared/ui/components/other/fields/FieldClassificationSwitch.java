/*
 * Wraps a switch and a title in one row so that a tap anywhere on the row flips the switch. Every
 * change of checked state, whether from a tap or from setChecked, reaches the optional callback
 * through the switch's change listener. The views are looked up in init, so the setters and error
 * methods depend on init having run first. The field never reports itself as required or empty.
 */
package com.belnono.features.shared.ui.components.other.fields;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnono.features.shared.ui.components.other.extensions.DefaultSwitch;
import com.dralavik.belnono.app.R;

import base.BaseField;

public class FieldClassificationSwitch extends BaseField implements FormField {

    private FieldSwitch.CheckedCallback callback;
    private DefaultSwitch switchView;
    private TextView titleView;

    public FieldClassificationSwitch(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.simplify_field_classification_switch, this);
        switchView = findViewById(R.id.simplify_field_switch_switch);
        titleView = findViewById(R.id.simplify_field_title);

        // Row clicks only flip the switch, so the switch's own listener below stays the single
        // place that notifies the callback.
        setOnClickListener(this::toggleChecked);
        switchView.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) -> onSwitchChanged(compoundButton, isChecked));
    }

    private void toggleChecked(View view) {
        switchView.setChecked(!switchView.isChecked());
    }

    /**
     * A null callback is allowed and simply drops the change.
     */
    private void onSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        if(callback != null) {
            callback.onCheckedChanged(isChecked);
        }
    }

    public FieldSwitch.CheckedCallback getCallback() {
        return callback;
    }

    @Override
    public String getError() {
        // Converts the switch's CharSequence error to a String and keeps null as null.
        return switchView.getError() == null ? null : switchView.getError().toString();
    }

    @Override
    public void setError(String error) {
        // An empty string is turned into null so that it clears the error instead of showing an
        // empty one.
        switchView.setError(TextUtils.isEmpty(error) ? null : error);
    }

    public void setCallback(FieldSwitch.CheckedCallback callback) {
        this.callback = callback;
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
        // The title color is set to the same gray whatever value enabled has.
        titleView.setTextColor(getResources().getColor(R.color.gray_medium));
        // A disabled row gets a light gray background, and an enabled row is transparent.
        setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), enabled ? R.color.transparent : R.color.gray_extra_light));
    }
}

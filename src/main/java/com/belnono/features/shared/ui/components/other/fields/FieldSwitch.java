/*
 * Pairs a switch with a title as a form field that is never empty and never required. init
 * inflates the layout returned by getLayoutId, sets the title from the fieldSwitchTitle attribute
 * and wires two listeners. A tap anywhere on the field flips the switch, and each change of
 * checked state, whether from a tap or from setChecked, goes through the switch's change listener
 * to the optional CheckedCallback.
 */
package com.belnono.features.shared.ui.components.other.fields;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnono.features.shared.ui.components.other.extensions.DefaultSwitch;
import com.dralavik.belnono.app.R;

import base.BaseField;

/**
 * The Class FieldSwitch.
 */
public class FieldSwitch extends BaseField implements FormField {

    private DefaultSwitch switchView;

    private TextView titleView;

    private CheckedCallback callback;

    public interface CheckedCallback {
        void onCheckedChanged(boolean checked);
    }

    /**
     * Instantiates a new field switch.
     *
     * @param context the context
     */
    public FieldSwitch(Context context) {

        super(context);
    }

    /**
     * Protected so a subclass can supply another layout; it must still contain the switch and
     * title ids looked up in init.
     */
    protected int getLayoutId() {
        return R.layout.simplify_field_switch;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isEmpty() {
        // A switch always has a value (on or off), so it never counts as empty.
        return false;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    /**
     * Instantiates a new field switch.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FieldSwitch(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public void init(AttributeSet attrs) {

        LayoutInflater.from(getContext()).inflate(this.getLayoutId(), this);

        switchView = findViewById(R.id.simplify_field_switch_switch);

        titleView = findViewById(R.id.simplify_field_title);

        if (attrs != null) {

            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.fieldSwitchAttrs);

            try {

                if (arr.getIndexCount() > 0) {

                    for (int i = 0; i < arr.getIndexCount(); i++) {

                        int attr = arr.getIndex(i);

                        switch (attr) {

                            case R.styleable.fieldSwitchAttrs_fieldSwitchTitle:
                                titleView.setText(arr.getString(attr));
                                break;
                        }
                    }
                }
            } finally {
                arr.recycle();
            }
        }

        // Toggling the switch triggers its change listener, so the callback fires without being
        // called here.
        setOnClickListener(v -> toggle(v));

        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> dispatchChecked(buttonView, isChecked));
    }

    private void toggle(View view) {

        switchView.setChecked(!switchView.isChecked());
    }

    private void dispatchChecked(CompoundButton buttonView, boolean isChecked) {

        // Changes made before setCallback reach no one; the callback is read at the time of each
        // change.
        if (callback != null) {

            callback.onCheckedChanged(isChecked);
        }
    }

    /**
     * Gets the callback.
     *
     * @return the callback
     */
    public CheckedCallback getCallback() {

        return callback;
    }

    @Override
    public String getError() {

        // The switch stores its error as a CharSequence; it is turned into a String here, and null
        // stays null.
        return switchView.getError() == null ? null : switchView.getError().toString();
    }

    /**
     * Gets the switch.
     *
     * @return the switch
     */
    public DefaultSwitch getSwitch() {

        return switchView;
    }

    /**
     * Sets the callback.
     *
     * @param callback the new callback
     */
    public void setCallback(CheckedCallback callback) {

        this.callback = callback;
    }

    /**
     * Sets the checked.
     *
     * @param checked the new checked
     */
    public void setChecked(boolean checked) {

        this.switchView.setChecked(checked);
    }

    @Override
    public void setError(String error) {
        // An empty string is mapped to null so the error is cleared rather than shown blank.
        switchView.setError(TextUtils.isEmpty(error) ? null : error);
    }

    /**
     * Sets the title.
     *
     * @param _string the new title
     */
    public void setTitle(String _string) {

        titleView.setText(_string);
    }
}

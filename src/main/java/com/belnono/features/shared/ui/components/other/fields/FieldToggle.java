/*
 * Presents a titled row of toggle buttons, built from key/label pairs, with an error line below
 * it. Every toggle clears the error and then tells the callback either which child index changed
 * or that nothing is left selected. setCancelable picks between optional and mandatory single
 * selection, and isRequired reflects that choice. The selected value is read back from the first
 * selected button, whose key is parsed as an integer.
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

import app.toggle.ToggleSelectionListener;

import com.misanor.components.ui.togglebuttonselector.ToggleButtonSelector;
import com.dralavik.belnono.app.R;

import base.BaseField;
import base.BaseTabLayout;

import toggleitems.BaseToggleItem;

import java.util.ArrayList;
import java.util.List;

public class FieldToggle extends BaseField implements FormField, BaseTabLayout.AttributeHandler {
    private TextView titleView;
    private ToggleButtonSelector<ToggleSelectionListener> selector;
    private TextView errorView;
    private ToggleCallback callback;

    /**
     * The key becomes the button key, and getSelectedId later parses it with Integer.parseInt, so
     * keys must be numeric for that getter.
     */
    public static class ToggleItem {
        private final String key;
        private final String label;

        public ToggleItem(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    private ToggleSelectionListener createButton(String key, String buttonText) {
        return new BaseToggleItem(key, buttonText) {
            @Override
            public void onToggleChanged(ToggleButtonSelector toggleButtonSelector, CompoundButton checkedButton, boolean checked) {
                // A new selection first removes any error that is shown.
                FieldToggle.this.setError(null);
                if (toggleButtonSelector.getSelectedButtons().size() == 0) {
                    if (callback != null)
                        callback.onNothingSelected();
                } else if (callback != null) {
                    // The index is the checked button's position among the selector's children,
                    // for example 2 for the third button.
                    callback.onItemToggled(toggleButtonSelector.indexOfChild(checkedButton), checked);
                }
            }
        };
    }

    public FieldToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldToggle(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.simplify_field_toggle, this);
        titleView = findViewById(R.id.simplify_process_toggle_title);
        selector = findViewById(R.id.simplify_process_toggle);
        errorView = findViewById(R.id.simplify_process_toggle_error);
        // Reads the XML title; this runs after the lookups above because setTitle needs titleView.
        readAttributes(attrs, R.styleable.FieldToggle, this);
        selector.setBackgrounds(R.drawable.button_blue_rounded_selector);
        selector.setTextColors(R.color.blue_gray_text_selector);
    }

    @Override
    public void onAttribute(TypedArray ta, int index) {
        // Loops over every index the TypedArray holds and ignores the index argument, so each call
        // applies the title again.
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int attr = ta.getIndex(i);

            if (attr == R.styleable.FieldToggle_fieldToggleTitle) {
                setTitle(ta.getString(attr));
            }
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The argument is a position in the item list and not a key; -1 means leave the selection
     * unchanged.
     */
    public void setSelected(int buttonId) {
        if (buttonId == -1) {
            return;
        }
        selector.setSelectedButtons(selector.getItems().get(buttonId).getKey());
    }

    public void setInnerPaddingSpace(int buttonId) {
        selector.setPaddingSpace(buttonId);
    }

    public void setList(List<ToggleItem> toggleItems) {
        ArrayList<ToggleSelectionListener> buttons = new ArrayList<>();

        // Replaces all buttons; each one reports back through the current callback field when it
        // toggles.
        for (ToggleItem item : toggleItems) {
            buttons.add(createButton(item.key, item.label));
        }

        selector.setItems(buttons);
    }

    private ToggleSelectionListener getSelectedItem() {
        // Only the first selected button counts, which fits the single-select modes that
        // setCancelable sets.
        if (selector.getSelectedButtons() == null || selector.getSelectedButtons().size() <= 0) {
            return null;
        }

        return selector.getSelectedButtons().get(0);
    }

    @Override
    public String getError() {
        // Reports an error only while the error line is visible and has text.
        return errorView.getVisibility() == VISIBLE && !TextUtils.isEmpty(errorView.getText()) ? errorView.getText().toString() : null;
    }

    @Override
    public void setError(String error) {
        // Null or empty text hides the error and returns the title to gray; any other text shows
        // it and turns the title red.
        if (TextUtils.isEmpty(error)) {
            errorView.setVisibility(GONE);
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.gray_medium));
        } else {
            errorView.setVisibility(VISIBLE);
            errorView.setText(error);
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.red_default));
        }
    }

    public ToggleCallback getCallback() {
        return callback;
    }

    public void setCallback(ToggleCallback callback) {
        this.callback = callback;
    }

    public void setCancelable(boolean isTrue) {
        if (isTrue)
            selector.setToggleButtonType(ToggleButtonSelector.ToggleButtonType.SINGLE_SELECT_OPTIONAL);
        else
            selector.setToggleButtonType(ToggleButtonSelector.ToggleButtonType.SINGLE_SELECT_MANDATORY);
    }

    /**
     * Replaces any callback already set; the action runs on each toggle, and the nothing-selected
     * case is ignored.
     */
    public void setOnToggleListener(kotlin.jvm.functions.Function0<kotlin.Unit> callable) {
        callback = new ToggleCallback() {
            @Override
            public void onItemToggled(int index, boolean isChecked) {
                callable.invoke();
            }

            @Override
            public void onNothingSelected() {

            }
        };
    }

    @Override
    public boolean isRequired() {
        return selector.getToggleButtonType() == ToggleButtonSelector.ToggleButtonType.SINGLE_SELECT_MANDATORY;
    }

    public Integer getSelectedId() {
        // The key "3" gives 3; a non-numeric key makes Integer.parseInt throw
        // NumberFormatException.
        return getSelectedItem() != null ? Integer.parseInt(getSelectedItem().getKey()) : null;
    }

    public String getSelectedLabel() {
        return getSelectedItem() != null ? getSelectedItem().getLabel() : null;
    }

    @Override
    public boolean isEmpty() {
        return selector.getSelectedButtons() == null || selector.getSelectedButtons().isEmpty();
    }

    public interface ToggleCallback {
        void onItemToggled(int index, boolean isChecked);

        void onNothingSelected();
    }
}

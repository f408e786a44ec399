package com.dralavik.android.components.ui.togglebuttonselector;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dralavik.android.font.FontHelper;
import com.dralavik.android.resources.ResourceIds;
import com.dralavik.android.util.DensityUtils;

import java.util.ArrayList;

/**
 * A custom view that creates a series of toggle buttons come with one of the three selection statuses
 * Single select optional (single toggle most with no selection by default)
 * Single select mandatory (single select with one toggled by default always)
 * Multi select (multi select with any number toggled at all times)
 * <p/>
 * The class uses a type scoped to the selectable Item
 */
public class ToggleButtonSelector<T extends SelectableItem> extends LinearLayout {
    private ArrayList<T> items;
    private ToggleButtonType toggleButtonType;
    private int backgroundRes;
    private int textColorRes;
    private int textStyle;
    private int defaultHeight = -1;
    private int paddingSpace = 10;
    private int[] defaultSelection;
    private String fontName;

    private StateListAnimator stateListAnimator = null;
    private ToggleButtonCallback<T> toggleButtonCallback;

    public enum ToggleButtonType {
        SINGLE_SELECT_OPTIONAL,
        SINGLE_SELECT_MANDATORY, //default action
        MULTI_SELECT
    }

    public ToggleButtonSelector(Context context) {
        super(context);
        init(null);
    }

    public ToggleButtonSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ToggleButtonSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public ToggleButtonSelector(Context context, ArrayList<T> items) {
        super(context);
        this.items = items;
        init(null);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            int resourceId = 0;
            TypedArray arry = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.ToggleButtonSelector);
            try {
                resourceId =
                        arry.getResourceId(ResourceIds.Styleable.ToggleButtonSelector_stateListAnimator, 0);
                fontName = arry.getString(ResourceIds.Styleable.ToggleButtonSelector_font);
            } finally {
                arry.recycle();
            }

            if (resourceId != 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                stateListAnimator = AnimatorInflater.loadStateListAnimator(getContext(), resourceId);
            }
        }

        if (items == null) {
            items = new ArrayList<>();
        }

        toggleButtonType = ToggleButtonType.SINGLE_SELECT_MANDATORY;
        populateButtons();
    }

    /**
     * Populate the layout with buttons based on the items array
     */
    private void populateButtons() {
        removeAllViews();
        if (this.items == null || this.items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            final T item = items.get(i);
            ToggleButton button = new ToggleButton(getContext(), null);

            // Create and then set the layout params
            final int paddingInPixels = DensityUtils.dpToPx(getContext(), paddingSpace);
            button.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);
            button.setLayoutParams(createButtonLayoutParams(getOrientation(), i == 0, i + 1 != items.size()));

            // Set button properties if they are present
            if (backgroundRes != 0) {
                button.setBackgroundResource(backgroundRes);
            }
            if (textStyle != 0) {
                button.setTextAppearance(getContext(), getTextAppearance(item));
            }

            // If the textcolor is set then use it, otherwise make it a standard style
            if (textColorRes != 0) {
                button.setTextColor(getResources().getColorStateList(textColorRes));
                button.setTextOn(item.getText());
                button.setTextOff(item.getText());
            } else {
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(ResourceIds.Attr.colorPrimaryDark, typedValue, true);
                final int color = typedValue.data;
                SpannableString spannableString = new SpannableString(item.getText());
                spannableString.setSpan(new ForegroundColorSpan(color), 0, item.getText().length(), 0);

                button.setTextOn(spannableString);
                button.setTextOff(item.getText());
            }

            if(!TextUtils.isEmpty(fontName)) {
                FontHelper.applyFont(button, fontName, getContext());
            }

            // Set button properties based on the item properties
            button.setText(item.getText());
            button.setTag(item);
            button.setAllCaps(false);

            // Add button callback for toggling
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toggleButtonType == ToggleButtonType.SINGLE_SELECT_OPTIONAL
                            || toggleButtonType == ToggleButtonType.SINGLE_SELECT_MANDATORY) {
                        // Make sure only one toggle button is selected like a radio group
                        for (int i = 0; i < getChildCount(); i++) {
                            ToggleButton currentToggleButton = (ToggleButton) getChildAt(i);
                            if (!v.equals(currentToggleButton)) {
                                currentToggleButton.setChecked(false);
                            } else if (toggleButtonType == ToggleButtonType.SINGLE_SELECT_MANDATORY) {
                                currentToggleButton.setChecked(true);
                            }
                        }
                    }
                }
            });

            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final Typeface typeface = Typeface.create(buttonView.getTypeface(), Typeface.NORMAL);
                    buttonView.setTypeface(typeface, isChecked ? Typeface.BOLD : Typeface.NORMAL);

                    // Execute the implementation for the properly item
                    item.onCheckedChangeListener(ToggleButtonSelector.this, buttonView, isChecked);
                    if (toggleButtonCallback != null) {
                        toggleButtonCallback.onToggled(item);
                    }
                }
            });

            // Set button properties based on if they are present
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                button.setStateListAnimator(stateListAnimator);
            }

            addView(button);
        }
    }

    /**
     * Retrieve a style to apply to the button based on its selection value
     *
     * @param item The selectable button item to compute the style on
     * @return The id to make the style
     */
    public int getTextAppearance(T item) {
        // Default implementation just returns the normal style
        return textStyle;
    }

    /**
     * Create the layout params for the provided button
     *
     * @param orientation The overall orientation of the selector
     * @param first       If the new button being created is first
     * @param last        True unless the new button being created is last
     * @return The layout params object to apply to the button (instantiates a new layout params object)
     */
    protected LayoutParams createButtonLayoutParams(int orientation, boolean first, boolean last) {
        LayoutParams layoutParams;
        if (orientation == HORIZONTAL) {
            layoutParams = new LayoutParams(0, defaultHeight, 3.0f);
        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 3.0f);
        }

        final int verticalMargins = DensityUtils.dpToPx(getContext(), 2.0);
        final int leftMargin = first ? DensityUtils.dpToPx(getContext(), 2.0) : 0;
        final int rightMargin = last ? DensityUtils.dpToPx(getContext(), 8.0) : 2;
        final int topMargin = verticalMargins;
        final int bottomMargin = verticalMargins;
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        return layoutParams;
    }

    /**
     * Get all the currently selected buttons
     *
     * @return The current list of selected buttons
     */
    public ArrayList<T> getSelectedButtons() {
        ArrayList<T> selectedButtons = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton toggleButton = (ToggleButton) getChildAt(i);
            if (toggleButton.isChecked()) {
                T item = (T) toggleButton.getTag();
                selectedButtons.add(item);
            }
        }
        return selectedButtons;
    }

    /**
     * Set the buttons as selected with the string keys used to identify the item
     *
     * @param itemKeys The group of item keys
     */
    public void setSelectedButtons(String... itemKeys) {
        for (int i = 0; i < getChildCount(); i++) {
            for(String itemId : itemKeys) {
                ToggleButton toggleButton = (ToggleButton) getChildAt(i);
                SelectableItem selectableItem = (SelectableItem) toggleButton.getTag();
                if (selectableItem.getKey().equals(itemId)) {
                    toggleButton.setChecked(true);
                }
            }
        }
    }

    /**
     * Clear all the selections out of the buttons
     */
    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton toggleButton = (ToggleButton) getChildAt(i);
            toggleButton.setChecked(false);
        }
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        populateButtons();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public ToggleButtonType getToggleButtonType() {
        return toggleButtonType;
    }

    public void setToggleButtonType(ToggleButtonType type) {
        this.toggleButtonType = type;
    }

    /**
     * The background resource id to apply standard to all buttons
     *
     * @param backgroundRes The resource id (int id)
     */
    public void setBackgrounds(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /**
     * Apply the standard textColor to all buttons
     *
     * @param colorRes The resource id (int id)
     */
    public void setTextColors(int colorRes) {
        textColorRes = colorRes;
    }

    /**
     * Apply the style to the text on all the buttons
     *
     * @param styleRes The style resource (int id)
     */
    public void setTextStyle(int styleRes) {
        textStyle = styleRes;
    }

    /**
     * Set the default height for each of the button (used when the orientation is horizontal)
     *
     * @param defaultHeight The default height (use get dimension pixel size on the resources to get the right size)
     */
    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    /**
     * Set the padding space within each button of the control
     *
     * @param paddingSpace The padding space in dp (converted to px when the buttons are built)
     */
    public void setPaddingSpace(int paddingSpace) {
        this.paddingSpace = paddingSpace;
    }

    /**
     * Set the default selection of the toggle view (only works on enabling and there are no buttons selected)
     *
     * @param defaultSelection The indexes to select
     */
    public void setDefaultSelection(int[] defaultSelection) {
        this.defaultSelection = defaultSelection;
    }

    /**
     * Set the enabled state of the control. When enabled with nothing selected, the default selection
     * (or else the first button) is checked; when disabled, all buttons are unchecked
     *
     * @param enabled The current enabled state
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        boolean hasSelected = false;
        for (int i = 0; i < items.size(); i++) {
            ToggleButton button = (ToggleButton) getChildAt(i);
            if (button.isChecked()) {
                hasSelected = true;
            }
        }

        if (enabled) {
            if (!hasSelected) {
                if (defaultSelection != null) {
                    for (int i : defaultSelection) {
                        ToggleButton button = (ToggleButton) getChildAt(i);
                        button.setChecked(true);
                    }
                } else if (getChildCount() > 0) {
                    ToggleButton button = (ToggleButton) getChildAt(0);
                    button.setChecked(true);
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                ToggleButton button = (ToggleButton) getChildAt(i);
                button.setChecked(false);
            }
        }
    }

    public void setToggleButtonCallback(ToggleButtonCallback<T> toggleButtonCallback) {
        this.toggleButtonCallback = toggleButtonCallback;
    }

    public interface ToggleButtonCallback<T> {
        void onToggled(T selectableItem);
    }
}

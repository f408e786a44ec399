/*
 * Lays out one ToggleButton per item in a list and keeps their checked states to a selection mode.
 * setItems stores the list, and rebuildButtons replaces every child with new buttons, each tagged
 * with its item so that getSelectedButtons and setSelectedButtons can map buttons back to items. A
 * click listener enforces single selection in both single modes, and a checked-change listener
 * bolds the checked label, informs the item and calls the ItemSelectedListener. The style and
 * padding setters only store values that the next rebuildButtons reads, so they must be called
 * before setItems to take effect.
 */
package com.misanor.components.ui.togglebuttonselector;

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

import java.util.ArrayList;

import com.dralavik.belnono.app.R;

import app.support.FontApplier;

import app.util3.AppUtils;

import app.toggle.ToggleSelectionListener;

@Deprecated
public class ToggleButtonSelector<T extends ToggleSelectionListener> extends LinearLayout {

    /**
     * Height of each button in a horizontal layout; its width comes from the layout weight.
     */
    private int buttonHeight = LayoutParams.WRAP_CONTENT;
    /**
     * Inner padding of each button in dp, converted to pixels when the buttons are built.
     */
    private int paddingSpace = 10;

    /**
     * OPTIONAL lets a click uncheck the only checked button, and MANDATORY re-checks it.
     * MULTI_SELECT leaves each button toggling on its own.
     */
    public enum ToggleButtonType {
        SINGLE_SELECT_OPTIONAL,
        SINGLE_SELECT_MANDATORY,
        MULTI_SELECT
    }

    private ToggleButtonType toggleButtonType;
    private ArrayList<T> items;
    private ItemSelectedListener<T> selectionListener;
    /**
     * A value of 0 means the setting was never given, and the buttons keep their default for it.
     */
    private int backgroundRes;
    private int textColorRes;
    private int textStyleRes;
    private int[] checkedIndices;
    /**
     * Font family name from the XML attributes; it is applied to each button through FontApplier
     * when not empty.
     */
    private String fontFamily;
    /**
     * Shared by every button. When it is null, each button's state list animator is set to null.
     */
    private StateListAnimator stateListAnimator = null;

    public interface ItemSelectedListener<T> {
        void onItemSelected(T item);
    }

    public ToggleButtonSelector(Context context, AttributeSet attrs) {
        super (context, attrs);
        loadAttributes (attrs);
    }

    /**
     * Reads the XML attributes only on API 21 and later, recycling the TypedArray in finally
     * before the animator is inflated. It then ensures the item list is non-null, sets the default
     * mode to SINGLE_SELECT_MANDATORY and builds the buttons.
     */
    private void loadAttributes(AttributeSet attrs) {

        if (attrs != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            TypedArray typedArray = getContext().obtainStyledAttributes (attrs, R.styleable.ToggleButtonSelector);
            int stateListAnimatorId = 0;
            try {
                stateListAnimatorId = typedArray.getResourceId (R.styleable.ToggleButtonSelector_android_stateListAnimator, 0);
                fontFamily = typedArray.getString (R.styleable.ToggleButtonSelector_android_fontFamily);
            } finally {
                typedArray.recycle();
            }
            if (stateListAnimatorId != 0) {
                stateListAnimator = AnimatorInflater.loadStateListAnimator (getContext(), stateListAnimatorId);
            }
        }

        if (items == null) {
            items = new ArrayList<T>();
        }
        toggleButtonType = ToggleButtonType.SINGLE_SELECT_MANDATORY;

        rebuildButtons();
    }

    /**
     * Discards every existing button before creating new ones, so checked states are lost and must
     * be re-applied afterwards.
     */
    private void rebuildButtons() {
        this.removeAllViews();
        if (items != null && items.size() != 0) {
            ToggleButton button;
            // the index is advanced while building the layout params below
            for (int i = 0; i < items.size();) {
                final T item = items.get (i);
                button = new ToggleButton (getContext(), null);

                int margin = AppUtils.dpToPx (getContext(), paddingSpace);
                button.setPadding (margin, margin, margin, margin);

                // The index is incremented inside the argument list, so isFirst tests the old
                // index and isNotLast the new one. With three items the flags are (true, true),
                // (false, true), (false, false), so only the last button gets no end margin.
                button.setLayoutParams (createButtonParams (getOrientation(), i == 0, ++i != items.size()));
                if (backgroundRes != 0) {
                    button.setBackgroundResource (backgroundRes);
                }

                // getItemTextStyle is consulted only when a text style was set, which lets a
                // subclass vary the style per item.
                if (textStyleRes != 0) {
                    button.setTextAppearance (getContext(), getItemTextStyle (item));
                }

                // With a color state list the label text is the same in both states. Otherwise,
                // the checked label is wrapped in a span of the theme's primary text color, while
                // the unchecked label stays plain.
                if (textColorRes != 0) {
                    button.setTextColor (getResources().getColorStateList (textColorRes));
                    button.setTextOn (item.getLabel());
                    button.setTextOff (item.getLabel());
                } else {
                    int textColor;
                    TypedValue textColorValue = new TypedValue();
                    getContext().getTheme().resolveAttribute (android.R.attr.textColorPrimary, textColorValue, true);
                    textColor = textColorValue.data;
                    SpannableString spannablePressed = new SpannableString (item.getLabel());
                    spannablePressed.setSpan (new ForegroundColorSpan (textColor), 0, item.getLabel().length(), 0);

                    button.setTextOn (spannablePressed);
                    button.setTextOff (item.getLabel());
                }

                if (!TextUtils.isEmpty (fontFamily)) {
                    FontApplier.applyFont (button, fontFamily, getContext());
                }

                // Sets the visible text now; ToggleButton switches to the on or off text only when
                // its checked state changes.
                button.setText (item.getLabel());

                // The tag links the button to its item for getSelectedButtons and
                // setSelectedButtons.
                button.setTag (item);
                button.setAllCaps (false);
                button.setMaxLines (2);
                button.setEllipsize (TextUtils.TruncateAt.END);
                // Runs after ToggleButton has already flipped its own state. In both single modes
                // every other button is unchecked. In SINGLE_SELECT_MANDATORY the clicked button
                // is checked again, so clicking the checked button keeps it on, while in
                // SINGLE_SELECT_OPTIONAL it turns off. MULTI_SELECT changes nothing here.
                button.setOnClickListener (new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToggleButton currentButton;
                        if (toggleButtonType == ToggleButtonType.SINGLE_SELECT_OPTIONAL || toggleButtonType == ToggleButtonType.SINGLE_SELECT_MANDATORY) {
                            for (int i = 0; i < getChildCount(); i++) {
                                // The cast holds because rebuildButtons adds only ToggleButtons.
                                currentButton = (ToggleButton)getChildAt (i);

                                // Unselect other buttons
                                if (!v.equals (currentButton)) {
                                    currentButton.setChecked (false);
                                } else {
                                    if (toggleButtonType == ToggleButtonType.SINGLE_SELECT_MANDATORY) {
                                        currentButton.setChecked (true);
                                    }
                                }
                            }
                        }
                    }
                });

                // Fires on each actual state change, including programmatic ones from uncheckAll,
                // setEnabled and setSelectedButtons. Typeface.create with NORMAL strips the
                // previous style before bold or normal is applied.
                button.setOnCheckedChangeListener (new ToggleButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        final Typeface typeface = Typeface.create (buttonView.getTypeface(), Typeface.NORMAL);
                        buttonView.setTypeface (typeface, isChecked ? Typeface.BOLD : Typeface.NORMAL);
                        item.onToggleChanged (ToggleButtonSelector.this, buttonView, isChecked);
                        if (selectionListener != null) {
                            // Called for both checking and unchecking; the listener receives only
                            // the item, not the new state.
                            selectionListener.onItemSelected (item);
                        }
                    }
                });

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    button.setStateListAnimator (stateListAnimator);
                }

                this.addView (button);
            }
        }
    }

    public int getItemTextStyle(T item) {
        return textStyleRes;
    }

    /**
     * Every button gets weight 3. In a horizontal row they split the width equally because their
     * width is 0, and in a vertical column each fills the width. All but the last button get an
     * 8dp right margin, including in vertical layout.
     */
    protected LayoutParams createButtonParams(int orientation, boolean isFirst, boolean isNotLast) {
        LayoutParams params;
        if (orientation == LinearLayout.HORIZONTAL) {
            params = new LayoutParams (0, buttonHeight, 3);
        } else {
            params = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3);
        }
        int margin = isNotLast ? AppUtils.dpToPx (getContext(), 8.0) : 0;

        params.setMargins (0, 0, margin, 0);

        return params;
    }

    /**
     * Each change fires the checked-change listener, including in SINGLE_SELECT_MANDATORY mode.
     */
    public void uncheckAll() {
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton button = (ToggleButton)getChildAt (i);
            button.setChecked (false);
        }
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Collects items in child order; the cast relies on rebuildButtons having tagged each button
     * with its item.
     */
    public ArrayList<T> getSelectedButtons() {
        ArrayList<T> selectedItems = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton button = (ToggleButton)getChildAt (i);
            if (button.isChecked()) {
                selectedItems.add ((T)button.getTag());
            }
        }
        return selectedItems;
    }

    public ToggleButtonType getToggleButtonType() {
        return toggleButtonType;
    }

    /**
     * Takes effect at the next rebuildButtons, that is, the next setItems.
     */
    public void setBackgrounds(int res) {
        backgroundRes = res;
    }

    /**
     * Assumes one child per item, as rebuildButtons creates. Disabling unchecks every button and
     * fires their listeners, so re-enabling later always finds nothing checked and restores a
     * selection.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled (enabled);
        boolean atLeastOneIsChecked = false;
        for (int i = 0; i < items.size(); i++) {
            ToggleButton button = (ToggleButton)this.getChildAt (i);
            if (button.isChecked()) {
                atLeastOneIsChecked = true;
            }
        }

        // Enabling restores a selection if none is checked: the indices in checkedIndices if set,
        // otherwise the first button, if there is one.
        if (enabled) {
            if (!atLeastOneIsChecked) {
                if (checkedIndices != null) {
                    for (int i : checkedIndices) {
                        ((ToggleButton)getChildAt (i)).setChecked (true);
                    }
                } else if (getChildCount() > 0) {
                    ((ToggleButton)getChildAt (0)).setChecked (true);
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                ToggleButton button = (ToggleButton)this.getChildAt (i);
                button.setChecked (false);
            }
        }
    }

    /**
     * Keeps the given list itself and rebuilds the buttons at once.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        rebuildButtons();
    }

    public void setPaddingSpace(int paddingSpace) {
        this.paddingSpace = paddingSpace;
    }

    /**
     * Checks each button whose item's getKey equals any key, and never unchecks the others. The
     * single-select rule from the click listener is not applied here.
     */
    public void setSelectedButtons(String... keys) {
        for (int i = 0; i < getChildCount(); i++) {
            for (String key : keys) {
                ToggleButton button = (ToggleButton)getChildAt (i);
                T item = (T)button.getTag();
                if (item.getKey().equals (key)) {
                    button.setChecked (true);
                }
            }
        }
    }

    public void setTextColors(int res) {
        textColorRes = res;
    }

    public void setTextStyle(int style) {
        textStyleRes = style;
    }

    /**
     * Read on every click, so a change applies to existing buttons without a rebuild.
     */
    public void setToggleButtonType(ToggleButtonType toggleButtonType) {
        this.toggleButtonType = toggleButtonType;
    }
}

/*
 * Builds a clickable view whose background is a state list of pressed, disabled and default
 * drawables, and wraps every click listener so clicks are debounced unless direct click is turned
 * on. init resets the colors, hands applyAttribute to obtainAttributes for the XML values and then
 * calls applyBackground. setOnClickListener stores the wrapped listener before calling
 * applyBackground, and createBackground adds the pressed entry only when that listener is set.
 * onCreateDrawableState adds the custom disabled state that the disabled entry matches, and
 * setEnabled dims the children.
 */
package com.belnono.features.shared.ui.components.core.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;


import com.belnono.features.shared.ui.components.core.styling.Material;
import com.dralavik.belnono.app.R;

import filters3.DebouncedClickListener;

public class DefaultButton extends Material {
    /**
     * Read only when setOnClickListener runs, so changing it later does not rewrap a listener that
     * is already set.
     */
    private boolean useDirectClick;
    /**
     * Null means no explicit overlay, so createPressedDrawable falls back to a shade picked from
     * the background lightness.
     */
    private Integer pressedStateOverlayColor;
    private View.OnClickListener clickListener;
    private Integer disabledStateColor;
    /**
     * Child alpha used while disabled; init sets it to 0.5, and a new value only takes effect on
     * the next setEnabled call.
     */
    private float disabledAlpha;



    public DefaultButton(Context context) {
        super(context);
    }

    private static void onDefaultClick(View view) {
    }

    private int[] getDefaultState() {
        return new int[]{};
    }

    private int[] getDisabledState() {
        return new int[]{R.attr.buttonStateDisabled};
    }

    private int[] getPressedState() {
        return new int[]{android.R.attr.state_pressed};
    }

    /**
     * Attribute indexes follow the order of R.styleable.defaultButtonAttrs; reordering that array
     * breaks this mapping.
     */
    private void applyAttribute(TypedArray a, int index) {
        switch (index) {
            case R.styleable.defaultButtonAttrs_defaultButtonDisabledColor:
                int disabledAttrColor = a.getColor(index, Color.WHITE);
                // White serves as the "unset" marker: an XML value of pure white is ignored,
                // disabledStateColor stays null and the disabled fill falls back to transparent.
                if (disabledAttrColor != Color.WHITE)
                    disabledStateColor = disabledAttrColor;
                break;
            case R.styleable.defaultButtonAttrs_defaultButtonDirectClick:
                useDirectClick = a.getBoolean(index, false);
                break;
            case R.styleable.defaultButtonAttrs_defaultButtonPressedColor:
                int overlayColor = a.getColor(index, Color.WHITE);
                // Same white marker: a pure white overlay in XML leaves the field null, so the
                // darker or lighter shade is used instead.
                if (overlayColor != Color.WHITE)
                    pressedStateOverlayColor = overlayColor;
                break;
        }
    }

    private Drawable createDisabledDrawable() {
        // A single layer: the disabled fill, or transparent, drawn with the button's current
        // stroke size and color.
        return new LayerDrawable(new Drawable[]{
                createDrawable(disabledStateColor != null ? disabledStateColor : resolveColor(R.color.transparent),
                        getStrokeSize(),
                        getStrokeColor())
        });
    }

    private Drawable createPressedDrawable() {
        // Without an explicit overlay, light buttons darken when pressed and dark ones lighten.
        int pressedStateColor = pressedStateOverlayColor != null
                ? pressedStateOverlayColor
                : resolveColor(hasLightBackground()
                ? R.color.darker_shade
                : R.color.lighter_shade);

        // The pressed layer sits on top of the normal background, so a translucent shade tints it
        // rather than replacing it.
        return new LayerDrawable(new Drawable[]{
                createDefaultBackground(),
                createDrawable(pressedStateColor, getStrokeSize(), getStrokeColor())
        });
    }

    private static void dispatchClick(View.OnClickListener listener, View view) {
        if (listener != null)
            listener.onClick(view);
    }

    public void setupClickHandler() {
        setOnClickListener(v -> onDefaultClick(v));
    };

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot at the end of the state array; when disabled that slot holds
        // buttonStateDisabled, which the disabled entry in createBackground matches.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (!isEnabled())
            drawableState[drawableState.length - 1] = R.attr.buttonStateDisabled;

        return drawableState;
    }

    @Override
    public void init(AttributeSet attributeSet) {
        super.init(attributeSet);

        disabledAlpha = 0.5f;
        pressedStateOverlayColor = null;
        disabledStateColor = null;
        obtainAttributes(attributeSet, R.styleable.defaultButtonAttrs, this::applyAttribute);
        applyBackground();
    }

    public void setDisabledAlpha(float alpha) {
        disabledAlpha = alpha;
    }

    public void setDisabledStateColor(int color) {
        disabledStateColor = color;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the children get the reduced alpha; the button's own background shows the disabled
        // look through the state list.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setAlpha(enabled ? 1f : disabledAlpha);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Direct mode calls the listener at once, while the other path passes clicks through
        // DebouncedClickListener first; with a null listener both paths ignore the click.
        clickListener = useDirectClick
                ? v -> dispatchClick(listener, v)
                : new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        if (listener != null)
                            listener.onClick(view);
                    }
                };
        // The wrapper is stored in clickListener, so createBackground sees it as non-null and adds
        // the pressed entry.
        super.setOnClickListener(clickListener);
        applyBackground();
    }

    public void setPressedStateOverlayColor(int color) {
        pressedStateOverlayColor = color;
    }

    @Override
    protected Drawable createBackground() {
        int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        StateListDrawable states = new StateListDrawable();

        // The medium animation time is used as the exit fade, which smooths each switch between
        // states.
        states.setExitFadeDuration(duration);
        // A StateListDrawable uses the first entry that matches, in the order they were added. The
        // empty default entry matches any state, so it must stay last. A pressed button with no
        // click listener falls through to the default.
        if (clickListener != null)
            states.addState(getPressedState(), createPressedDrawable());
        states.addState(getDisabledState(), createDisabledDrawable());
        states.addState(getDefaultState(), createDefaultBackground());

        return states;
    }

    public DefaultButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

/*
 * An edit text that keeps the raw typed text apart from what it displays. A watcher copies each
 * change into value, and on losing focus the text is replaced by valueFormatter's output; on
 * gaining focus the raw value is shown again. Callbacks added through addChangeListener are
 * reached through one notifier watcher, which setTextWithoutTextWatcher detaches, so text set that
 * way sends them nothing. An optional bottomExtra attribute replaces the view background with a
 * state list drawable drawn by hand and stretched below the clip bounds.
 */
package com.belnono.features.shared.ui.components.core.edit_text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;


import com.belnono.features.shared.ui.components.other.extensions.TextInputLayout;
import com.dralavik.belnono.app.R;

import textinput.TextChangeEvent;
import textinput.TextChangeListener;
import textinput.ValueFormatter;

import callbacks.Callback;
import callbacks.ListenerList;

import java.util.ArrayList;
import java.util.List;

import shared.notify.ToastManager;

import keyboard.KeyboardUtils;

import compat.ColorCompat;

import app.support.FontApplier;

import base.BaseTabLayout;

public class DefaultEditText extends AppCompatEditText {
    /**
     * The default keeps the length filter effectively unlimited.
     */
    private int maxLength = Integer.MAX_VALUE;
    private boolean isAllCaps = false;
    /**
     * Raw text from the last change seen by valueWatcher; it is null before any change and read
     * back as "".
     */
    private String value;
    private TextChangeListener changeNotifier;
    private TextChangeListener valueWatcher;
    /**
     * Pixels added below the canvas clip bounds when the custom background is drawn.
     */
    private float bottomExtra;
    private StateListDrawable backgroundDrawable;
    /**
     * Reused on every draw so no Rect is allocated per frame; it is created together with the
     * background.
     */
    private Rect clipBounds;
    private Callback<Void> onDoneListener;
    private ValueFormatter valueFormatter;
    private ListenerList<Callback<TextChangeEvent>> changeListeners;

    public DefaultEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // init runs before the font is applied, so the attributes and watchers are in place first.
        init(attributeSet);
        FontApplier.applyFontAttribute(this, context, attributeSet);
    }

    private void updateBackgroundState(int[] drawableState) {
        // Null when there is no bottomExtra attribute, or when the drawable state is built before
        // initBackground has run.
        if (backgroundDrawable != null) {
            backgroundDrawable.setState(drawableState);
        }
    }

    private void applyInputFilters() {
        List<InputFilter> filters = new ArrayList<>();

        if (isAllCaps) {
            filters.add(new InputFilter.AllCaps());
        }

        filters.add(new InputFilter.LengthFilter(maxLength));
        // Replaces all filters on the view, so filters set elsewhere are dropped; each setter
        // rebuilds the whole list.
        setFilters(filters.toArray(new InputFilter[0]));
    }

    private void removeValueWatcher() {
        removeTextChangedListener(valueWatcher);
    }

    private void removeChangeNotifier() {
        removeTextChangedListener(changeNotifier);
    }

    private void drawBackground(Canvas canvas) {
        if (backgroundDrawable != null) {
            canvas.getClipBounds(clipBounds);
            // Example: clip bounds 0,0,300,100 with bottomExtra 8.6 give a bottom of 108, because
            // the cast truncates.
            int bottom = clipBounds.bottom + (int) bottomExtra;
            backgroundDrawable.setBounds(
                    clipBounds.left,
                    clipBounds.top,
                    clipBounds.right,
                    bottom
            );
            // Drawn after super.onDraw, so the background is painted over the text.
            backgroundDrawable.draw(canvas);
        }
    }

    private static String passThrough(String s) {
        return s;
    }

    private void addValueWatcher() {
        addTextChangedListener(valueWatcher);
    }

    private void addChangeNotifier() {
        addTextChangedListener(changeNotifier);
    }

    private boolean isInsideTextInputLayout() {
        // Matches the layout where this view sits in a FrameLayout inside a TextInputLayout;
        // setAlpha and setHintAnimationEnabled both act on that grandparent.
        return getParent() instanceof FrameLayout && getParent().getParent() instanceof TextInputLayout;
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }

    private void readAttributes(AttributeSet attrs) {
        BaseTabLayout.obtainAttributes(getContext(), attrs, R.styleable.defaultEditTextAttrs, this::applyAttribute);
    }

    private void initValueFormatter() {
        valueFormatter = DefaultEditText::passThrough;
    }

    private void initChangeNotifier() {
        changeListeners = new ListenerList<>();
        changeNotifier = new TextChangeListener() {
            @Override
            public void onTextChanged(TextChangeEvent event) {
                changeListeners.dispatch((callback) -> callback.call(event));
            }
        };

        addChangeNotifier();
    }

    private void initValueWatcher() {
        valueWatcher = new TextChangeListener() {
            @Override
            public void onTextChanged(TextChangeEvent event) {
                // Keeps value in step with each edit while the watcher is attached; refreshText
                // detaches it so formatted text does not overwrite the raw value.
                value = event.getValue();
            }
        };

        addValueWatcher();
    }

    private void applyAttribute(TypedArray a, int index) {
        if (index == R.styleable.defaultEditTextAttrs_defaultEditTextBottomExtra) {
            bottomExtra = a.getDimension(index, 0.0f);
            // The custom background is created, and the normal one removed, only when this
            // attribute is present.
            initBackground();
        }
    }

    private boolean handleTouch(View view, MotionEvent motionEvent) {
        // Example: with maxLines 5 and 7 lines of text, the parent is told not to intercept, so
        // the text scrolls inside; returning false still lets the view handle the touch.
        boolean requestedDisallow = getLineCount() > getMaxLines();
        getParent().requestDisallowInterceptTouchEvent(requestedDisallow);
        return false;
    }

    private void initBackground() {
        backgroundDrawable = (StateListDrawable) ColorCompat.getDrawable(getContext(), R.drawable.edit_text_background);
        clipBounds = new Rect();
        setBackground(null);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        setOnTouchListener(this::handleTouch);
    }

    public void applyMultiLineDefaults() {
        setMultiLine(5);
    }

    public void moveCursorToEnd() {
        // Uses the length of the raw value, not of the text currently displayed.
        setSelection(getEditValue().length());
    }

    public void requestFocusAndShowKeyboard() {
        requestFocus();
        moveCursorToEnd();
        KeyboardUtils.showKeyboard(getContext(), this);
    }

    public void addChangeListener(Callback<TextChangeEvent> callback) {
        changeListeners.add(callback);
    }

    public String getDisplayValue() {
        // A formatter that groups digits would show "1,000" for the raw value "1000"; the default
        // passThrough returns the text unchanged.
        return valueFormatter.format(getEditValue());
    }

    public String getEditValue() {
        return value == null
                ? ""
                : value;
    }

    public void refreshText() {
        // Both watchers are detached while the formatted text is set: value keeps the raw text and
        // change listeners get no event.
        removeValueWatcher();
        setTextWithoutTextWatcher(getDisplayValue());
        addValueWatcher();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace);
        updateBackgroundState(drawableState);
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);

        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            if (onDoneListener != null) {
                onDoneListener.call(null);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        ToastManager.getInstance().notifyCallbacks();
        // Losing focus shows the formatted text. Gaining focus shows the raw text for editing;
        // valueWatcher stays attached and rewrites value with the same string, but listeners get
        // no event.
        if (!focused) {
            refreshText();
        } else {
            setTextWithoutTextWatcher(getEditValue());
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key hides the keyboard, and the event is still passed on to
        // super.
        final boolean isBackButton = keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP;

        if (isBackButton) {
            hideKeyboard();
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Posted so the cursor moves after the restore has finished rather than during it.
        post(this::moveCursorToEnd);
    }

    public void init(AttributeSet attributeSet) {
        // Attributes are read first, and the change notifier is registered before the value
        // watcher.
        readAttributes(attributeSet);
        initChangeNotifier();
        initValueWatcher();
        initValueFormatter();
    }

    @Override
    public void setAlpha(float alpha) {
        if (isInsideTextInputLayout()) {
            ((TextInputLayout) getParent().getParent()).setAlpha(alpha);
        } else {
            super.setAlpha(alpha);
        }
    }

    public void setHintAnimationEnabled(boolean enabled) {
        if (isInsideTextInputLayout()) {
            TextInputLayout layout = (TextInputLayout) getParent().getParent();
            if (layout != null) {
                layout.setHintAnimationEnabled(enabled);
            }
        }
    }

    public void setIsAllCaps(boolean isAllCaps) {
        this.isAllCaps = isAllCaps;
        applyInputFilters();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        applyInputFilters();
    }

    public void setMultiLine(int maxLines) {
        setSingleLine(false);
        // Enter inserts a new line instead of firing an editor action, and the touch listener lets
        // long text scroll inside the parent.
        setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        setVerticalScrollBarEnabled(true);
        setMovementMethod(ScrollingMovementMethod.getInstance());
        setScrollBarStyle(SCROLLBARS_INSIDE_INSET);
        setVerticalFadingEdgeEnabled(false);
        setMaxLines(maxLines);
        setMinLines(1);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        setupTouchListener();
    }

    public void setOnDone(Callback<Void> onDone) {
        onDoneListener = onDone;
    }

    @Override
    public void setSingleLine() {
        setSingleLine(true);
        setLines(1);
        // Shows a single line and truncates overflow with an ellipsis at the end.
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTextWithoutTextWatcher(String s) {
        removeChangeNotifier();
        setText(s);
        addChangeNotifier();
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        // The displayed text does not change until the next refreshText call or focus loss.
        this.valueFormatter = valueFormatter;
    }
}

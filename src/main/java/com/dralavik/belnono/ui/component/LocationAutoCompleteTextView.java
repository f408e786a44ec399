/*
 * A text field that keeps its own record of every TextWatcher it is given, so
 * setTextProgrammatically can set text without notifying them. Watchers declared inside
 * TextInputLayout are the exception and stay attached. The field also copies a TextInputLayout
 * parent's hint into the editor info when none is set, and turns replaceText into a no-op. It
 * offers a length limit and a simple callback that receives the whole text on every change.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;
import java.util.List;

public class LocationAutoCompleteTextView extends android.support.v7.widget.f {

    /**
     * Mirrors the watchers registered through the overridden add and remove; it is created on
     * first use, so it is never null.
     */
    private List<TextWatcher> textWatchers;

    public LocationAutoCompleteTextView(Context context) {
        super(context);
    }

    public LocationAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection inputConnection = super.onCreateInputConnection(editorInfo);
        // The hint is filled in only when an input connection exists and no hint was supplied, so
        // an explicit hint is kept.
        if (inputConnection != null && editorInfo.hintText == null) {
            ViewParent parentViewGroup = this.getParent();
            // make sure its parent is TextInputLayout
            if (parentViewGroup instanceof TextInputLayout) {
                // set now the hintText
                editorInfo.hintText = ((TextInputLayout) parentViewGroup).getHint();
            }
        }

        return inputConnection;
    }

    /**
     * With an empty body, any call to replaceText leaves the current text unchanged.
     */
    @Override
    protected void replaceText(CharSequence text) {
        //do nothing here
    }

    public void setLimit(int limit) {
        // 0 clears all filters, including ones set elsewhere; 30 caps input at 30 characters.
        if (limit != 0) {
            this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        } else {
            this.setFilters(new InputFilter[]{});
        }
    }

    public void setOnTextChangedListener(final TextChangedListener listener) {
        // Each call adds another watcher that cannot be removed, since it is not returned; the
        // listener receives the full text on every change and must be non-null.
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged2(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Both overrides keep the list in step with the watchers actually registered.
        getTextWatchers().add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        getTextWatchers().remove(watcher);
        super.removeTextChangedListener(watcher);
    }

    public void setTextProgrammatically(String text) {
        // Detach the registered watchers (except TextInputLayout's) while the text is set, then attach them again
        for (TextWatcher tw : this.getTextWatchers()) {
            // TextInputLayout's inner watcher stays attached, so the layout still receives the new
            // text.
            if (tw.getClass().getEnclosingClass() != TextInputLayout.class) {
                // Detaching through super bypasses the overridden remove, so the list is not
                // modified during iteration and still holds every watcher for reattachment.
                super.removeTextChangedListener(tw);
            }
        }

        this.setText(text);

        for (TextWatcher tw : this.getTextWatchers()) {
            if (tw.getClass().getEnclosingClass() != TextInputLayout.class) {
                super.addTextChangedListener(tw);
            }
        }
    }

    private List<TextWatcher> getTextWatchers() {
        if (textWatchers == null) {
            textWatchers = new ArrayList<>();
        }
        return textWatchers;
    }

    public interface TextChangedListener {
        void onTextChanged2(String text);
    }
}

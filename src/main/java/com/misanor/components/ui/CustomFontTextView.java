/*
 * A text view that applies an XML font and lets touches fall through unless they land on a link
 * span: dispatchTouchEvent checks for spanned text, then isTouchOffSpan maps the touch to a
 * character offset.
 */
package com.misanor.components.ui;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import links.LinkSpan;
import app.support.FontApplier;

public class CustomFontTextView extends AppCompatTextView {
    private boolean hasSpannableText() {
        return getText() instanceof Spanned;
    }

    private boolean isTouchOffSpan(MotionEvent motionEvent) {
        int i;
        if (motionEvent == null || getLayout() == null) {
            return false;
        }
        // The touch y picks the layout line and x picks the character offset on it; a LinkSpan
        // covering that offset means the touch is on a link.
        int offsetForHorizontal = getLayout().getOffsetForHorizontal(getLayout().getLineForVertical((int) motionEvent.getY()), motionEvent.getX());
        // The cast holds because dispatchTouchEvent calls this only after hasSpannableText.
        if (((Spanned) getText()).getSpans(offsetForHorizontal, offsetForHorizontal, LinkSpan.class).length != 0) {
            i = 0;
        } else {
            i = 1;
        }
        return i != 0;
    }

    // Touches outside a link span are not consumed, so they reach the views underneath.
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (!hasSpannableText() || !isTouchOffSpan(motionEvent)) {
            return super.dispatchTouchEvent(motionEvent);
        }
        return false;
    }

    /**
     * Construction from code applies no font attribute.
     */
    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet set) {
        super(context, set);
        FontApplier.applyFontAttribute(this, context, set);
    }
}

/*
 * Before each draw, resizes the view uniformly so that a rotated drawable still fits inside it:
 * scaleToFitRotated derives one scale from the drawable bounds and the view size, and onDraw runs
 * it ahead of the normal drawing.
 */
package com.misanor.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

@Deprecated
public class ImageView extends AppCompatImageView {

    public ImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the view so that a drawable rotated by a non-multiple of 180 degrees still fits inside it.
     */
    private void scaleToFitRotated() {
        // The remainder is zero only at multiples of 180, so an upside-down drawable is not scaled.
        final float rotation = this.getRotation() % 180.0F;
        if (rotation != 0 && this.getDrawable() != null) {
            final Rect bounds = this.getDrawable().getBounds();
            final float fitFactor = (bounds.width() > bounds.height())
                    ? (float) this.getWidth() / (float) bounds.width()
                    : (float) this.getHeight() / (float) bounds.height();
            final float rotHeight = fitFactor * bounds.height();
            final float rotWidth = fitFactor * bounds.width();
            // Example: bounds 200x100 in a 400x300 view give factor 2 and rotated sizes 200 and
            // 400; since 200 < -100 fails, the scale is 300 / 400 = 0.75.
            final float scale = ((float) this.getWidth() - rotHeight < (float) this.getHeight() - rotWidth)
                    ? (float) this.getWidth() / rotHeight
                    : (float) this.getHeight() / rotWidth;
            this.setScaleX(scale);
            this.setScaleY(scale);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        this.scaleToFitRotated();
        super.onDraw(canvas);
    }

}

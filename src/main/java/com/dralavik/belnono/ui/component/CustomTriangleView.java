/*
 * Draws a filled right triangle in the red_tags color over the top-left half of the view, with its
 * diagonal running from the bottom-left corner to the top-right corner.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dralavik.belnono.app.R;

public class CustomTriangleView extends View {
    public CustomTriangleView(Context context) {
        super(context);
    }

    public CustomTriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = this.getWidth();
        float height = this.getHeight();

        Path path = new Path();
        // The path starts at (0,0); for a 100x50 view the vertices are (0,0), (0,50) and (100,0).
        path.lineTo(0, height);
        path.lineTo(width, 0);
        path.lineTo(0, 0);
        path.close();

        // A default Paint fills the shape; a new Path and Paint are allocated on every draw.
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.red_tags));
        canvas.drawPath(path, paint);
    }
}

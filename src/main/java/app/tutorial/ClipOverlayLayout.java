/*
 * A RelativeLayout that fills its whole area with an overlay color except inside a rounded
 * rectangle, leaving a hole through which whatever lies beneath shows. setBackgroundClipBounds
 * moves the hole and redraws. setBackgroundColor keeps the view's real background transparent and
 * uses the color for the overlay paint instead.
 */
package app.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.widget.RelativeLayout;

public class ClipOverlayLayout extends RelativeLayout {

    /**
     * Empty until bounds are first set, so at first the overlay covers the whole view.
     */
    final Path clipPath = new Path();
    final Paint overlayPaint = new Paint();
    private RectF backgroundClipBounds;

    public ClipOverlayLayout(Context context) {
        super(context);
    }

    public RectF getBackgroundClipBounds() {
        return backgroundClipBounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // DIFFERENCE excludes the path from drawing, so the rectangle below paints everywhere
        // except the hole.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
    }

    public void setBackgroundClipBounds(RectF backgroundClipBounds) {
        this.backgroundClipBounds = backgroundClipBounds;
        this.clipPath.reset();
        // Corners use a fixed 15 px radius; the path is rebuilt from scratch on each call, so only
        // one hole ever exists.
        this.clipPath.addRoundRect(this.backgroundClipBounds, 15.0f, 15.0f, Path.Direction.CCW);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Without this the real background would fill the hole too; the color is kept only for the
        // clipped overlay.
        super.setBackgroundColor(Color.TRANSPARENT);
        overlayPaint.setColor(color);
    }
}

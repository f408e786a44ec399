/*
 * Draws a row of page dots over a RecyclerView that uses a LinearLayoutManager. On every frame
 * onDrawOver paints one inactive dot per adapter item, centred horizontally at verticalOffset, and
 * then paints the active dot over them. The active dot's place comes from the first visible item
 * position plus how far that item has scrolled off the left edge, eased by the interpolator, so it
 * slides between dots during a swipe. attachToRecyclerView must run before any drawing, because it
 * registers the decoration, fills in default colours and supplies the RecyclerView that the width,
 * layout manager and item count are read from.
 */
package ui.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger;

import app.util.DeviceUtils;

import com.dralavik.belnono.app.R;

import compat.ColorCompat;

/**
 * Draws page indicator dots for a horizontally scrolling RecyclerView it is attached to.
 */
public class DotIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Used as a dot's full width for layout and spacing; circles are drawn with half of it as
     * their radius.
     */
    private final float dotRadius = DeviceUtils.dpToPxFloat(3.5f);
    /**
     * The paint strokes each circle's outline, centred on it, so a painted dot reaches half this
     * width beyond its drawn radius.
     */
    private final float strokeWidth = DeviceUtils.dpToPxFloat(3.5f);
    private final float dotSpacing = DeviceUtils.dpToPxFloat(10);

    private int verticalOffset;
    private Paint paint;
    private boolean animate;
    private Integer activeColor;
    private Integer inactiveColor;
    /**
     * When non-null, drawSelected puts the active dot here instead of at the scrolled position;
     * the slide offset still applies if animate is on.
     */
    private Integer forcedPosition;
    private RecyclerView recyclerView;

    public DotIndicatorDecoration() {
    }

    /**
     * Gives the x of the first dot's centre: the row is count dot widths plus count-1 gaps,
     * centred in the view. Example: 3 items, 7px dots, 20px spacing and a 1080px view give a
     * length of 21+40=61 and a start of (1080-61)/2+3.5=513.
     */
    protected float getStartX() {
        float totalLength = getDotRadius() * getItemCount() + Math.max(0, getItemCount() - 1) * getSpacing();
        return (getRecyclerView().getWidth() - totalLength) / 2F + getDotRadius() / 2F;
    }

    public DotIndicatorDecoration setActiveColor(int color) {
        this.activeColor = color;
        return this;
    }

    public DotIndicatorDecoration setInactiveColor(int color) {
        this.inactiveColor = color;
        return this;
    }

    public void setForcedPosition(Integer forcedPosition) {
        this.forcedPosition = forcedPosition;
    }

    public DotIndicatorDecoration setAnimate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public DotIndicatorDecoration setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
        return this;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // findFirstVisibleItemPosition returns -1 when nothing is laid out, and returning early
        // also keeps getSelectedView from being asked for a view that does not exist.
        int position = getCurrentPosition();
        if(getCurrentPosition() == -1) {
            // no visible item, nothing to draw
            return;
        } else {
            float startX = getStartX();
            float startY = verticalOffset;

            // Inactive dots go first so the active dot is painted on top of the one at its
            // position.
            drawUnselected(c, startX, startY, getItemCount());
            drawSelected(c, startX, startY, position, getSelectedOffset());
        }
    }

    /**
     * Can be attached only once; a second call just records an IllegalStateException. Colours set
     * before this call are kept and any left null get resource defaults, so the unboxing colour
     * getters have values once attached.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if(this.recyclerView == null) {
            this.recyclerView = recyclerView;
            recyclerView.addItemDecoration(this);

            if(activeColor == null) {
                activeColor = ColorCompat.getColor(recyclerView.getContext(), R.color.yellow_default);
            }
            if(inactiveColor == null) {
                inactiveColor = ColorCompat.getColor(recyclerView.getContext(), R.color.gray_extra_light);
            }

        } else {
            Logger.recordException(new IllegalStateException("RecyclerView already attached"));
        }
    }

    public void detachFromRecyclerView() {
        if(this.recyclerView != null) {
            recyclerView.removeItemDecoration(this);
            recyclerView = null;
        } else {
            Logger.recordException(new IllegalStateException("RecyclerView not attached"));
        }
    }

    protected void drawUnselected(Canvas canvas, float startX, float startY, int itemCount) {
        getPaint().setColor(getInactiveColor());

        float itemWidth = getDotRadius() + getSpacing();
        for (int i = 0; i < itemCount; i++) {
            canvas.drawCircle(startX, startY, getDotRadius()/2, getPaint());
            startX += itemWidth;
        }
    }

    protected void drawSelected(Canvas canvas, float startX, float startY, int position, float selectedOffset) {
        if (!animate) {
            selectedOffset = 0;
        }

        if(forcedPosition != null) {
            position = forcedPosition;
        }

        getPaint().setColor(getActiveColor());
        float itemWidth = getDotRadius() + getSpacing();
        if(selectedOffset == 0) {
            canvas.drawCircle(startX + (itemWidth * position), startY, getDotRadius()/2, getPaint());
        } else {
            // At offset f the dot moves f of one dot-plus-gap step toward the next dot, so at f =
            // 1 it would sit on the following dot.
            canvas.drawCircle(startX +
                    (itemWidth * position) +
                    ((getDotRadius() * selectedOffset) +
                    (getSpacing() * selectedOffset)), startY, getDotRadius()/2, getPaint());
        }
    }

    protected View getSelectedView() {
        return getLayoutManager().findViewByPosition(getCurrentPosition());
    }

    protected int getActiveColor() {
        return activeColor;
    }

    protected int getCurrentPosition() {
        return getLayoutManager().findFirstVisibleItemPosition();
    }

    protected int getInactiveColor() {
        return inactiveColor;
    }

    protected float getSpacing() {
        return dotSpacing;
    }

    /**
     * Takes the share of the first visible item's width that lies left of the parent's edge, then
     * eases it. Example: a width of 1000 and a left of -250 give 0.25, which the interpolator
     * turns into about 0.15.
     */
    protected float getSelectedOffset() {
        View firstView = getSelectedView(); //we need only width of the first item for calculation.
        int from = firstView.getLeft();
        int width = firstView.getWidth();
        return interpolator.getInterpolation((float) (from * -1) / width);
    }

    protected float getDotRadius() {
        return dotRadius;
    }

    protected int getItemCount() {
        return recyclerView.getAdapter().getItemCount();
    }

    protected LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) getRecyclerView().getLayoutManager();
    }

    protected Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
        }

        return paint;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }
}

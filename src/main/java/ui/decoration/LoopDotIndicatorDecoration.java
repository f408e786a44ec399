/*
 * Dot indicator for a LoopingAdapter: dots are counted from its item list rather than from the
 * adapter's count, and the scrolled position is folded onto that list with a modulo. This
 * drawSelected does not read animate or forcedPosition. While sliding away from the last dot, the
 * active dot fades out over the first half of the swipe; after halfway it fades in from one slot
 * left of the first dot, so it looks like it wraps around.
 */
package ui.decoration;

import android.graphics.Canvas;

import app.pager.LoopingAdapter;

public class LoopDotIndicatorDecoration extends DotIndicatorDecoration {
    @Override
    protected void drawSelected(Canvas c, float startX, float startY, int position, float selectedOffset) {
        // setColor also resets the paint's alpha, so alpha left over from a fading frame does not
        // carry over.
        getPaint().setColor(getActiveColor());
        float itemWidth = getDotRadius() + getSpacing();
        int loopedPosition = position % getItemCount();
        if(selectedOffset == 0) {
            c.drawCircle(startX + (itemWidth * (loopedPosition)), startY, getDotRadius()/2, getPaint());
        } else {
            float fillX = startX + (itemWidth * (loopedPosition)) + ((getDotRadius() * selectedOffset) + (getSpacing() * selectedOffset));

            if(isLastDot(loopedPosition)) {
                if(isPastHalfway(selectedOffset)) {
                    getPaint().setAlpha(getEnteringAlpha(selectedOffset));
                    // Example at offset 0.75: alpha is (0.75-0.5)*2*255 = 127 and the dot sits a
                    // quarter step left of the first dot.
                    fillX = startX - itemWidth + ((getDotRadius()*selectedOffset) + (getSpacing() * selectedOffset));
                } else {
                    getPaint().setAlpha(getLeavingAlpha(selectedOffset));
                }
            } else {
                getPaint().setAlpha(255);
            }

            c.drawCircle(fillX, startY, getDotRadius()/2, getPaint());
        }
    }

    private boolean isLastDot(int position) {
        return position == getItemCount()-1;
    }

    private int getEnteringAlpha(float selectedOffset) {
        return (int) ((255 * (selectedOffset-.5f))*2);
    }

    private int getLeavingAlpha(float selectedOffset) {
        return (int) ((255 * (1 - (2 * selectedOffset))));
    }

    private boolean isPastHalfway(float selectedOffset) {
        return selectedOffset > .5f;
    }

    @Override
    protected int getItemCount() {
        return ((LoopingAdapter)getRecyclerView().getAdapter()).getItems().size();
    }
}

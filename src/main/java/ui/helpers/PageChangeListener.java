/*
 * Turns ViewPager2 scroll callbacks into page changes: onPositionChanged gets the nearest page
 * whenever it differs from the last reported one, with null as the previous page the first time.
 */
package ui.helpers;

import androidx.viewpager2.widget.ViewPager2;

public abstract class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    private Integer lastPosition = null;

    public abstract void onPositionChanged(Integer lastPosition, int position);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // Rounding the offset counts position 2 at offset 0.6 as page 3.
        int currentItem = position + Math.round(positionOffset);

        if (lastPosition == null || currentItem != lastPosition) {
            onPositionChanged(lastPosition, currentItem);
            lastPosition = currentItem;
        }
    }
}

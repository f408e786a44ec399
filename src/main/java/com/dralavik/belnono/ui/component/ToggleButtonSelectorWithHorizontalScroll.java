/*
 * A ToggleButtonSelector that changes only the layout params each button gets. The first button
 * wraps its content and fills the parent on the other axis. Every later button fills the width and
 * gets a zero height with weight 3. Every button gets a 2 dp margin on all sides, converted to
 * pixels for the screen.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dralavik.android.components.ui.togglebuttonselector.SelectableItem;
import com.dralavik.android.components.ui.togglebuttonselector.ToggleButtonSelector;
import com.dralavik.android.util.DensityUtils;

import java.util.ArrayList;

public class ToggleButtonSelectorWithHorizontalScroll<T extends SelectableItem> extends ToggleButtonSelector<T> {

    public ToggleButtonSelectorWithHorizontalScroll(Context context) {
        super(context);
    }

    public ToggleButtonSelectorWithHorizontalScroll(Context context, ArrayList<T> buttonList) {
        super(context, buttonList);
    }

    public ToggleButtonSelectorWithHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleButtonSelectorWithHorizontalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected android.widget.LinearLayout.LayoutParams createButtonLayoutParams(int i,
                                                                                 boolean isLast, boolean inEnabledGroup) {
        android.widget.LinearLayout.LayoutParams layoutParams;

        // Only the position is used; isLast and inEnabledGroup do not affect the result.
        if (i == 0) {
            layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            // The zero height with weight 3 leaves the size of these buttons to the parent
            // LinearLayout's weight distribution.
            layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f);
        }

        int margin = DensityUtils.dpToPx(getContext(), 2d);

        layoutParams.setMargins(margin, margin, margin, margin);

        return layoutParams;
    }

}

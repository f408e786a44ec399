/*
 * A deprecated ToggleButtonSelector variant that changes only how each button is laid out. The
 * first button wraps its content and fills the height, with no weight. Every later button gets
 * weight 3 with a zero height, so those buttons split the remaining space equally.
 */
package com.belnono.features.shared.ui.components.other.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.toggle.ToggleSelectionListener;
import app.util.DeviceUtils;

import com.misanor.components.ui.togglebuttonselector.ToggleButtonSelector;

@Deprecated
public class ToggleButtonSelectorWithHorizontalScroll<T extends ToggleSelectionListener> extends ToggleButtonSelector<T> {
    public ToggleButtonSelectorWithHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LinearLayout.LayoutParams createButtonParams(int position, boolean alwaysWrapContent, boolean isRightToLeft) {
        LinearLayout.LayoutParams buttonLayoutParams;

        /* First position : we  want no weight*/
        if (position == 0) {
            buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3);
        }

        // Every button gets the same margin on all four sides, so neighbouring buttons end up two
        // margins apart.
        int paddingBetween = DeviceUtils.dpToPxInt(2);
        buttonLayoutParams.setMargins(paddingBetween, paddingBetween, paddingBetween, paddingBetween);
        return buttonLayoutParams;
    }
}

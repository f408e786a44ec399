/*
 * Gives a ToolbarView's title start alignment, the blue color, the Regular dimension as its text
 * size and the regular Roboto font.
 */
package com.belnono.features.shared.ui.components.other.toolbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.dralavik.belnono.app.R;

import app.support.FontApplier;
import compat.ColorCompat;

public class ToolbarTitleStyler
{
    public static void apply(ToolbarView toolbar)
    {
        Context context = toolbar.getContext();

        // With start gravity, ToolbarView.centerTitle resets the title's horizontal translation to
        // zero on the next layout.
        toolbar.setTitleAlignment(Gravity.START);

        toolbar.getTitle().setTextColor(ColorCompat.getColor(context, R.color.blue_default));
        toolbar.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.Regular));
        FontApplier.applyFont(toolbar.getTitle(), context.getString(R.string.font_roboto_regular), context);
    }
}

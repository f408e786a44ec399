/*
 * Applies a solid color filter in SRC_ATOP mode to drawables, from either a color resource or a
 * raw color value.
 */
package app.util2;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import compat.ColorCompat;

public class DrawableTintUtils {

    public static void tintDrawableWithResource(Context context,
                                                Drawable drawable,
                                                int drawableTintResourceId
    ) {
        if ((null == drawable) || (null == context))
            return;

        int color = ColorCompat.getColor(context, drawableTintResourceId);

        applyColorFilter(context, drawable, color);
    }

    /**
     * Set tint color for target drawable
     */
    public static void setTintColor(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }

        // mutate() gives the drawable its own state, so the filter doesn't spread to other
        // drawables loaded from the same resource.
        drawable.mutate();

        // From Android Q the BlendModeColorFilter form is used; earlier versions use the
        // PorterDuff overload with the same mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Put a color filter to given drawable.
     */
    public static void applyColorFilter(Context context,
                                        Drawable sourceDrawable,
                                        int color) {
        // The context is only null-checked here; the filter always goes through the PorterDuff
        // overload, whatever the API level.
        if ((null == sourceDrawable) || (null == context))
            return;

        sourceDrawable.mutate();

        sourceDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}

/*
 * Applies a custom typeface to a TextView, taking its name from the view's XML attribute or from
 * the caller, and loading it through TypefaceCache.
 */
package app.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralavik.belnono.app.R;
import app.util3.TypefaceCache;

public class FontApplier {
    public static Typeface loadTypeface(Context context, String typefaceName){
        return TypefaceCache.loadTypeface(typefaceName, context);
    }

    public static void applyFontAttribute(TextView view, Context context, AttributeSet attrs) {
        TypedArray attributes = context
                .obtainStyledAttributes(attrs, R.styleable.FontAttrs);
        String fontTypefaceName =
                attributes.getString(R.styleable.FontAttrs_typeface);

        // The name is read before the TypedArray is recycled, because the array must not be used
        // after that.
        applyFont(view, fontTypefaceName, context);
        attributes.recycle();
    }

    public static void applyFont(TextView view, String fontTypefaceName, Context context)
    {
        // When no typeface attribute is set, the view keeps its current font.
        if(fontTypefaceName == null)
            return;
        Typeface typeface = TypefaceCache.loadTypeface(fontTypefaceName, context);
        // A failed load also leaves the view's font unchanged.
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }
}

package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.dralavik.belnono.app.R;

/**
 * Wraps a context in a themed context when the view's style attribute names a theme, then layers
 * any theme overlay on top.
 */
public class ThemeUtils {

  private static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
  private static final int[] styleAttrs = {R.attr.materialThemeOverlay};

  private static int resolveThemeOverlay(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, themeAttrs);
    int themeId = typedArray.getResourceId(0, 0);
    int themeOverlayId = typedArray.getResourceId(1, 0);
    typedArray.recycle();
    // An explicit android:theme wins; the overlay attribute is used only when that is absent (0).
    return themeId == 0 ? themeOverlayId : themeId;
  }

  private static int readStyleResource(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
    int styleId = typedArray.getResourceId(0, 0);
    typedArray.recycle();
    return styleId;
  }

  public static Context wrapWithTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int themeResId = readStyleResource(context, attrs, defStyleAttr, defStyleRes);
    // Skips wrapping again when the context is already a ContextThemeWrapper holding the same theme id, so
    // repeated inflation does not nest wrappers.
    boolean wrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeResId;

    if (themeResId != 0 && !wrapped) {
      Context themedContext = new ContextThemeWrapper(context, themeResId);
      int themeOverlayId = resolveThemeOverlay(context, attrs);
      if (themeOverlayId != 0) {
        // Applied with force true, so overlay values replace those already set by the base theme.
        themedContext.getTheme().applyStyle(themeOverlayId, true);
      }
      return themedContext;
    }

    return context;
  }
}

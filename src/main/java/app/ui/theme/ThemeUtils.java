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
  private static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

  private static int resolveViewTheme(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, themeAttrs);
    int themeId = typedArray.getResourceId(0, 0);
    int appThemeId = typedArray.getResourceId(1, 0);
    typedArray.recycle();
    // An explicit android:theme wins; app:theme is used only when that is absent (0).
    return themeId == 0 ? appThemeId : themeId;
  }

  private static int readThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
    int styleId = typedArray.getResourceId(0, 0);
    typedArray.recycle();
    return styleId;
  }

  public static Context wrapWithTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int overlayResId = readThemeOverlay(context, attrs, defStyleAttr, defStyleRes);
    // Skips wrapping again when the context is already a ContextThemeWrapper holding the same theme id, so
    // repeated inflation does not nest wrappers.
    boolean wrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayResId;

    if (overlayResId != 0 && !wrapped) {
      Context themedContext = new ContextThemeWrapper(context, overlayResId);
      int viewThemeId = resolveViewTheme(context, attrs);
      if (viewThemeId != 0) {
        // Applied with force true, so the view theme's values replace those the overlay set.
        themedContext.getTheme().applyStyle(viewThemeId, true);
      }
      return themedContext;
    }

    return context;
  }
}

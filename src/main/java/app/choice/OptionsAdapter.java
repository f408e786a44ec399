/*
 * Renders each ChoiceItem as a CheckedTextView row showing its label and, if it has an icon
 * resource, a gray-tinted icon on the left, 22 dp square. The icon is wrapped in a ColorDrawable
 * subclass that reports the fixed size as its intrinsic size, passes bounds on to the wrapped
 * drawable, and copies its own color filter onto it on each draw. tintDrawable sets that filter on
 * the wrapper, using the API path that matches the running SDK.
 */
package app.choice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import androidx.core.content.ContextCompat;

@Deprecated
public class OptionsAdapter extends ArrayAdapter<ChoiceItem> {

  /**
   * System display density, read once when the class loads; used to turn 22 dp into pixels.
   */
  private final static float density;

  static {
    density = Resources.getSystem().getDisplayMetrics().density;
  }

  public OptionsAdapter(Context context, int layout, int layoutViewId, List<ChoiceItem> items) {
    super(context, layout, layoutViewId, items);
  }

  private Drawable tintedIconDrawable(Drawable drawable, int width, int height) {
    return new ColorDrawable() {
      // The color from the last two-argument setColorFilter call, applied again to the wrapped
      // drawable on SDKs before Q.
      private int filterColor;

      @Override
      public void draw(Canvas canvas) {
        // From Q on, the wrapper's own filter, set by tintDrawable as a BlendModeColorFilter, is
        // copied across; before Q, the stored color is applied with SRC_ATOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          drawable.setColorFilter(getColorFilter());
        } else {
          drawable.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
        }
        drawable.draw(canvas);
      }

      @Override
      public int getIntrinsicWidth() {
        return width;
      }

      @Override
      public int getIntrinsicHeight() {
        return height;
      }

      @Override
      public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        drawable.setBounds(left, top, right, bottom);
      }

      @Override
      public void setColorFilter(int color, PorterDuff.Mode mode) {
        filterColor = color;
        super.setColorFilter(color, mode);
      }
    };
  }

  private static void tintDrawable(Drawable drawable, int color) {
    if (drawable == null) return;
    drawable.mutate();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
    } else {
      drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    ChoiceItem item = getItem(position);
    // The cast requires the row layout's root view to be a CheckedTextView.
    CheckedTextView tv = (CheckedTextView) view;
    tv.setText(item.getLabel());
    
    // Show icon if available
    Drawable icon = item.getIconRes() == 0 ? null : ContextCompat.getDrawable(getContext(), item.getIconRes());
    if (icon != null) {
      // Example: at density 2.0 this gives (int)(22 * 2.0) = 44 px for both width and height.
      int drawableSize = (int) (22 * density);
      icon = tintedIconDrawable(icon, drawableSize, drawableSize);
      tintDrawable(icon, ContextCompat.getColor(getContext(), android.R.color.darker_gray));
      tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    } else {
      // Clears any icon left on a recycled row by an earlier item.
      tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    return view;
  }
}

/*
 * Background, padding and enabled state that a shadow-drawing component needs from its host.
 */
package graphics.drawing.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowHost {
  void setBackground(Drawable background);
  void setPadding(int left, int top, int right, int bottom);
  boolean isEnabled();
}

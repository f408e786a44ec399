/*
 * Drawable divider decoration that always answers true to shouldDrawTopDivider.
 */
package filters4;

import android.graphics.drawable.Drawable;

import ui.decoration.DrawableItemDecoration;

public class DividerItemDecoration extends DrawableItemDecoration {

  public DividerItemDecoration(Drawable mDivider) {
    super(mDivider);
  }

  @Override
  protected boolean shouldDrawTopDivider() {
    return true;
  }
}

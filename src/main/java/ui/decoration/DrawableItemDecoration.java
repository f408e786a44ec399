/*
 * Draws one shared Drawable as a divider under each visible child, spanning the RecyclerView's
 * padded width narrowed by the left and right offsets, and optionally along each child's top. The
 * divider follows the child's translation and alpha, so it moves and fades with animated items.
 * Subclasses choose which children get a divider and whether a top one is drawn.
 */
package ui.decoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DrawableItemDecoration extends RecyclerView.ItemDecoration {

  private Drawable drawable;
  private int leftOffset;
  private int rightOffset;

  public DrawableItemDecoration(Drawable drawable) {
    this.drawable = drawable;
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);

    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      if (shouldDrawDivider(child)) {
        // The same drawable instance is reused across the loop, so its alpha and bounds are reset
        // for every child before drawing.
        applyAlpha(drawable, child);

        drawDivider(c, drawable, parent, child);
      }
    }
  }

  protected void drawDivider(final Canvas c, final Drawable drawable, final RecyclerView parent, final View child) {
    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

    final int left = parent.getPaddingLeft()
        + leftOffset;
    final int right = parent.getWidth() - parent.getPaddingRight()
        - rightOffset;

    // Bottom divider
    final int top = child.getBottom() + params.bottomMargin;
    final int bottom = top + drawable.getIntrinsicHeight();

    drawable.setBounds(left + (int) child.getTranslationX(), top + (int) child.getTranslationY(), right + (int) child.getTranslationX(), bottom + (int) child
        .getTranslationY());

    drawable.draw(c);

    if (shouldDrawTopDivider()) {
      // Top divider
      final int topTop = child.getTop() + (int) child.getTranslationY();
      final int topBottom = topTop + drawable.getIntrinsicHeight();

      drawable.setBounds(left + (int) child.getTranslationX(), topTop, right + (int) child.getTranslationX(), topBottom);

      drawable.draw(c);
    }
  }

  protected boolean shouldDrawDivider(final View view) {
    return true;
  }

  protected boolean shouldDrawTopDivider() {
    return false;
  }

  protected void applyAlpha(final Drawable drawable, final View child) {
    // Maps view alpha 0..1 to drawable alpha 0..255; a child at 0.5 gives 127.
    drawable.setAlpha((int) (child.getAlpha() * 255));
  }

  public DrawableItemDecoration(Drawable drawable, int leftOffset, int rightOffset) {
    this.drawable = drawable;
    this.leftOffset = leftOffset;
    this.rightOffset = rightOffset;
  }
}

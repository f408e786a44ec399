/*
 * Draws a border around each visible grid cell and reserves space between cells for it.
 * getItemOffsets gives every item strokeWidth+1 (3 pixels) of space at top and bottom and on its
 * inner sides, with none on the outer side of the first and last columns. onDraw then strokes each
 * child's bounds, inset by half the stroke.
 */
package app.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

  private final int spanCount;
  private final int strokeWidth;
  private final int color;

  public GridItemDecoration(Context context, int spanCount) {
    this.spanCount = spanCount;
    strokeWidth = 2;
    color = context.getResources().getColor(R.color.gray_black);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
    int padding = strokeWidth + 1;

    // With spanCount 3, positions 0 and 3 get right padding only, positions 2 and 5 get left only,
    // and position 1 gets both. With spanCount 1, every position takes this first branch.
    if (position % spanCount == 0) {
      outRect.left = 0;
      outRect.right = padding;
    } else if (position % spanCount == spanCount - 1) {
      outRect.left = padding;
      outRect.right = 0;
    } else {
      outRect.left = padding;
      outRect.right = padding;
    }
    outRect.top = padding;
    outRect.bottom = padding;
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(color);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);

    for (int i = 0; i < parent.getChildCount(); i++) {
      View view = parent.getChildAt(i);

      Rect rect = new Rect();
      // strokeWidth/2 is 1; a stroke is centered on its path, so this inset keeps the 2-pixel line
      // inside the view's own bounds.
      rect.top = view.getTop() + strokeWidth / 2;
      rect.bottom = view.getBottom() - strokeWidth / 2;
      rect.left = view.getLeft() + strokeWidth / 2;
      rect.right = view.getRight() - strokeWidth / 2;

      c.drawRect(rect, paint);
    }
  }
}

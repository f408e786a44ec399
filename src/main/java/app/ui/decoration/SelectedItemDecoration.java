/*
 * Outlines only the child views that are selected, using a 2-pixel stroke. getItemOffsets leaves
 * outRect untouched and instead sets 2-pixel padding on each view so its content sits inside the
 * outline. onDraw strokes each selected child's bounds, inset by half the stroke width.
 */
package app.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

public class SelectedItemDecoration extends RecyclerView.ItemDecoration {

  private int padding;
  private int color;

  public SelectedItemDecoration(Context context) {
    padding = 2;
    color = context.getResources().getColor(R.color.yellow_default);
  }

  private boolean isItemSelected(View view, RecyclerView parent) {
    return parent.getChildViewHolder(view).itemView.isSelected();
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // This replaces any padding the view already had, and it runs on every offset pass rather than
    // once per view.
    view.setPadding(padding, padding, padding, padding);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(color);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(padding);

    for (int i = 0; i < parent.getChildCount(); i++) {
      View view = parent.getChildAt(i);

      if (isItemSelected(view, parent)) {
        Rect rect = new Rect();
        // padding/2 is 1, which keeps the centered 2-pixel stroke inside the view's bounds.
        rect.top = view.getTop() + padding / 2;
        rect.bottom = view.getBottom() - padding / 2;
        rect.left = view.getLeft() + padding / 2;
        rect.right = view.getRight() - padding / 2;

        c.drawRect(rect, paint);
      }
    }
  }
}

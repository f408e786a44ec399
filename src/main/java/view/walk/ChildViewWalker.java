/*
 * Visits the direct children of a view group, in child-index order or grouped by ascending z, and
 * measures views as on-screen rectangles. It covers one level only: each visit receives this
 * walker, and deeper levels are reached only if the visitor calls walk again.
 */
package view.walk;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import util.JsonUtils;

public class ChildViewWalker implements ViewTreeWalker {

  /**
   * Reused by every getRectJson call, so each call overwrites the previous screen position.
   */
  private final int[] location = new int[2];

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void visitByZ(
      ViewGroup viewGroup, JSONObject stringBuilder, ViewVisitor visitor, boolean includeHidden) {
    // group the children by their z value
    HashMap<Float, ArrayList<View>> zOrderedChildren = new HashMap<>();
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View child = viewGroup.getChildAt(i);
      // getZ needs Lollipop, which walk checks before choosing this path; children sharing a z
      // value keep their index order.
      ArrayList<View> zChildren = zOrderedChildren.get(child.getZ());
      if (zChildren == null) {
        zChildren = new ArrayList<>();
        zOrderedChildren.put(child.getZ(), zChildren);
      }
      zChildren.add(child);
    }
    // visit the groups in ascending z order
    ArrayList<Float> list = new ArrayList<Float>(zOrderedChildren.keySet());
    // Example: children a, b, c with z 2, 0, 2 form groups {0: [b], 2: [a, c]} and are visited b,
    // a, c.
    Collections.sort(list);
    for (float z : list) {
      ArrayList<View> orderedChildren = zOrderedChildren.get(z);
      for (View child : orderedChildren) {
        visitor.visit(child, this, stringBuilder, includeHidden);
      }
    }
  }

  private void visitChildren(
      ViewGroup viewGroup, JSONObject stringBuilder, ViewVisitor visitor, boolean includeHidden) {
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View child = viewGroup.getChildAt(i);
      visitor.visit(child, this, stringBuilder, includeHidden);
    }
  }

  @Override
  public JSONObject getRectJson(View view) {
    // A null view yields a zero-sized rect at the origin instead of failing.
    if (view == null) {
      return JsonUtils.buildRect(0, 0, 0, 0);
    }
    int width;
    int height;

    width = view.getWidth();
    height = view.getHeight();

    view.getLocationOnScreen(location);

    return JsonUtils.buildRect(location[0], location[1], width, height);
  }

  @Override
  public void walk(View view, JSONObject stringBuilder, ViewVisitor visitor, boolean sortByZ, boolean includeHidden) {
    // Views that are not groups have no children, so nothing is visited.
    if (!(view instanceof ViewGroup)) return;
    ViewGroup viewGroup = (ViewGroup) view;
    // Below Lollipop there is no z value, so sortByZ falls back to index order without notice.
    if (!sortByZ || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      visitChildren(viewGroup, stringBuilder, visitor, includeHidden);
    } else {
      visitByZ(viewGroup, stringBuilder, visitor, includeHidden);
    }
  }

}

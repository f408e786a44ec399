/*
 * Defines how a view hierarchy is traversed: walk hands views to a visitor, which gets the walker
 * back for descending further.
 */
package view.walk;

import android.view.View;

import org.json.JSONObject;

public interface ViewTreeWalker {
  public void walk(View view, JSONObject stringBuilder, ViewVisitor visitor, boolean sortByZ, boolean includeHidden);
  public JSONObject getRectJson(View view);

  /**
   * Visitors receive the walker itself so they can call walk again one level deeper.
   */
  public static interface ViewVisitor {
    public void visit(View view, ViewTreeWalker walker, JSONObject stringBuilder, boolean includeHidden);
  }
}

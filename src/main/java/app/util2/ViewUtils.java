package app.util2;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.belnono.features.shared.ui.activities.BaseActivity;

import functional.Func;

import geometry.ToolbarMetrics;


import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ViewUtils {

    /**
     * Returns true when the callback returns false for the view.
     *
     * @param view
     * @param callback
     */
    private static boolean shouldStop(View view, Func<View, Boolean> callback) {
        return !callback.call(view);
    }


    /**
     * Call the callback for all views within the viewgroup, including the viewgroup itself, until the
     * callback returns false.
     *
     * @param parent
     * @param callback
     */
    public static void forEachView(ViewGroup parent, Func<View,Boolean> callback) {
        List<ViewGroup> views = new ArrayList<>();
        views.add(parent);
        // The parent is tested before any child; returning false from the callback stops the whole
        // walk at once.
        if (shouldStop(parent,callback)) {
            return;
        }

        for (ListIterator<ViewGroup> iter = views.listIterator(); iter.hasNext();) {
            ViewGroup viewGroup = iter.next();

            for (int i = 0; i < viewGroup.getChildCount();i++) {
                View child = viewGroup.getChildAt(i);
                if (shouldStop(child,callback)) {
                    return;
                }

                if (child instanceof ViewGroup) {
                    // Same iterator trick as in ViewFinder: the group is inserted after the
                    // current one and visited later.
                    iter.add((ViewGroup) child);
                    iter.previous();
                }
            }
        }
    }

    /**
     * Find the parent of specified instance type
     *
     * @param startView
     * @param instanceClass
     * @param <p>
     */
    public static <p> p findParentOfClass(View startView, Class<p> instanceClass) {
        // Casts directly, so a non-ViewGroup parent such as the view root throws here.
        ViewGroup parent = (ViewGroup) startView.getParent();
        // Matches the exact class only; subclasses are skipped, unlike findParentInstance.
        while (parent != null && parent.getClass() != instanceClass) {
            if (parent.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) parent.getParent();
            } else {
                parent = null;
            }
        }
        if (parent == null) {
            return null;
        }

        return instanceClass.cast(parent);
    }

    /**
     * Find the parent of type instance
     *
     * @param startView
     * @param instanceClass
     * @param <p>
     */
    public static <p> p findParentInstance(View startView, Class<p> instanceClass) {
        // A view root parent ends the search with null instead of throwing.
        ViewGroup parent = (startView.getParent() instanceof ViewGroup) ? (ViewGroup) startView.getParent() : null;
        while (parent != null) {
            if (instanceClass.isInstance(parent)) {
                return instanceClass.cast(parent);
            } else if (parent.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) parent.getParent();
            } else {
                parent = null;
            }
        }

        return null;
    }

    /**
     * Retrieve view's BaseActivity
     *
     * @param view
     */
    public static BaseActivity getBaseActivity(View view) {
        Context context = view.getContext();

        BaseActivity activity = null;

        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else if (context instanceof androidx.appcompat.view.ContextThemeWrapper) {
            ContextWrapper contextWrapper = (androidx.appcompat.view.ContextThemeWrapper) context;
            if (contextWrapper.getBaseContext() instanceof BaseActivity) {
                activity = (BaseActivity) contextWrapper.getBaseContext();
            }
        } else if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper themeWrapper = (ContextThemeWrapper) context;
            if (themeWrapper.getBaseContext() instanceof BaseActivity) {
                activity = (BaseActivity) themeWrapper.getBaseContext();
            }
        }

        // Null when the context is not a BaseActivity, directly or through one wrapper.
        return activity;
    }

    /**
     * Retrieve view global rectangle
     *
     * @param view
     */
    public static Rect getScreenRect(View view) {
        int[] pos = new int[2];

        view.getLocationOnScreen(pos);

        // Uses measured size, so a view not yet measured gives a zero-size rectangle.
        Rect viewRect = new Rect(
                pos[0],
                pos[1],
                pos[0] + view.getMeasuredWidth(),
                pos[1] + view.getMeasuredHeight()
        );

        return viewRect;
    }

    /**
     * Return the views under the viewgroup
     *
     * @param viewGroup
     */
    public static List<View> getChildren(ViewGroup viewGroup) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            views.add(viewGroup.getChildAt(i));
        }
        return views;
    }

    /**
     * Retrieve the position of view on screen
     *
     * @param view
     */
    public static ToolbarMetrics getLocationOnScreen(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return new ToolbarMetrics(pos[0], pos[1]);
    }

    /**
     * Returns pos of view2 inside view1
     *
     * @param view1
     * @param view2
     */
    public static ToolbarMetrics getOffset(View view1, View view2) {
        ToolbarMetrics coordinatesView1 = getLocationOnScreen(view1);
        ToolbarMetrics coordinatesView2 = getLocationOnScreen(view2);
        // Negative values mean view2 lies left of or above view1.
        return new ToolbarMetrics(coordinatesView2.getX() - coordinatesView1.getX(), coordinatesView2.getY() - coordinatesView1.getY());
    }

    /**
     * Returns boolean indicates if the two views rectangle overlap
     *
     * @param view
     * @param other
     */
    public static boolean intersects(View view, View other) {
        Rect rect1 = ViewUtils.getScreenRect(view);
        Rect rect2 = ViewUtils.getScreenRect(other);

        // Rect.intersect also shrinks rect1 to the overlap; harmless here since it is local.
        return rect1.intersect(rect2);
    }

    /**
     * Returns boolean indicates if the point lies outside the view's screen bounds
     *
     * @param view
     * @param x
     * @param y
     */
    public static boolean isOutside(View view, int x, int y) {
        ToolbarMetrics position = getLocationOnScreen(view);
        int width = view.getWidth();
        int height = view.getHeight();

        boolean outsideX = true;
        // Edges are inclusive: a point exactly on the right or bottom edge counts as inside.
        if (x >= position.getX() && x <= (position.getX() + width)) {
            outsideX = false;
        }

        boolean outsideY = true;
        if (y >= position.getY() && y <= (position.getY() + height)) {
            outsideY = false;
        }

        return outsideX || outsideY;
    }

    /**
     * Moves children from ViewGroup to another
     *
     * @param src
     * @param dst
     */
    public static void moveChildren(ViewGroup src, ViewGroup dst) {
        List<View> children = getChildren(src);

        // Children must be detached before addView, which fails for views that still have a
        // parent.
        src.removeAllViews();

        for (View view : children) {
            dst.addView(view);
        }
    }
}

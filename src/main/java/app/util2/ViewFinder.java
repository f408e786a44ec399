/*
 * Searches a view hierarchy for the first view of a given class, returning the parent itself when
 * it already matches.
 */
package app.util2;

import android.view.View;
import android.view.ViewGroup;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ViewFinder {

    /**
     * Looks for view instance
     */
    public static <T> T findView(ViewGroup parent, Class<T> klass) {
        if (klass.isInstance(parent)) {
            return klass.cast(parent);
        }

        //  Finds view
        List<T> foundViews = findViews(parent, klass, true);

        // A miss is recorded through Logger and null is returned, so callers must handle null.
        if (foundViews.size() == 0) {
            Logger.recordException(new Throwable("No views found for " + klass.getName()));
            return null;
        }

        return foundViews.get(0);
    }

    /**
     * Returns the list of View objects of the specified type
     */
    private static <T> List<T> findViews(ViewGroup parent, Class<T> klass, boolean firstOneOnly) {
        List<T> foundViews = new ArrayList<>();

        List<ViewGroup> views = new ArrayList<>();
        views.add(parent);

        // The list doubles as a work queue: groups are inserted through the iterator while it
        // walks them.
        for (ListIterator<ViewGroup> iter = views.listIterator(); iter.hasNext(); ) {
            ViewGroup viewGroup = iter.next();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);

                // All direct children of a group are checked before any nested group is entered; a
                // matching ViewGroup is taken without being searched inside.
                if (klass.isInstance(child)) {
                    foundViews.add(klass.cast(child));

                    if (firstOneOnly) {
                        return foundViews;
                    }
                } else if (child instanceof ViewGroup) {
                    // Insert the group so that it is visited next
                    iter.add((ViewGroup) child);
                    // Stepping back makes the next iter.next() return the group just inserted, so
                    // nesting is walked depth-first with later sibling groups first; e.g. group
                    // children A then B are visited B, then A.
                    iter.previous();
                }
            }
        }

        return foundViews;
    }
}

/*
 * Growable array of constraint widgets that is itself a ConstraintWidget. Widgets are kept in
 * insertion order in the first widgetCount slots. measure does nothing.
 */
package constraint.groups;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.analyzer.g_2;
import androidx.constraintlayout.solver.widgets.analyzer.m_2;
import androidx.constraintlayout.solver.widgets.d_2;

import java.util.ArrayList;
import java.util.Arrays;

public class WidgetArray extends  ConstraintWidget  implements WidgetContainer {
    public ConstraintWidget[] widgets = new ConstraintWidget[4];
    public int widgetCount = 0;

    @Override
    public void measure(d_2 container) {

    }

    /**
     * Skips the group itself and null. When the array is full it doubles, so the fifth add grows 4
     * slots to 8.
     */
    @Override
    public void addWidget(ConstraintWidget widget) {
        if (widget == this) {
            return;
        }
        if (widget == null) {
            return;
        }
        if (widgetCount + 1 > widgets.length) {
            widgets = Arrays.copyOf(widgets, widgets.length * 2);
        }
        widgets[widgetCount] = widget;
        widgetCount = widgetCount + 1;
    }

    @Override
    public void reset() {
        // The slots are nulled so removed widgets are no longer referenced, but the grown capacity
        // is kept.
        widgetCount = 0;
        Arrays.fill(widgets, null);
    }

    public void updateChildren(ArrayList<m_2> measures, int orientation, m_2 parent) {

        // Every widget goes to parent.a before any widget is passed to g_2.a in the second loop.
        for (int i = 0; i < widgetCount; i++) {
            parent.a(widgets[i]);
        }

        for (int i = 0; i < widgetCount; i++) {
            g_2.a(widgets[i], orientation, measures, parent);
        }
    }

    /**
     * Scans in insertion order and returns the first A0 (orientation 0) or B0 (orientation 1) that
     * is not -1; it returns -1 when none is found or for any other orientation.
     */
    public int findAnchorValue(int orientation) {
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (orientation == 0) {
                if (widget.A0 != -1) {
                    return widget.A0;
                }
            }
            if (orientation == 1) {
                if (widget.B0 != -1) {
                    return widget.B0;
                }
            }
        }
        return -1;
    }
}

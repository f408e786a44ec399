/*
 * Constraint widget that owns a list of child widgets. It moves a child out of its previous list
 * on add, and passes resets and the solver system on to its children.
 */
package constraint.groups;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class WidgetList extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    /**
     * The old parent from K() is assumed to be a WidgetList, otherwise the cast throws. The child
     * is removed there before P0 is called with this list.
     */
    public void addWidget(ConstraintWidget widget) {
        children.add(widget);
        if (widget.K() != null) {
            WidgetList list = (WidgetList) widget.K();
            list.removeChild(widget);
        }
        widget.P0(this);
    }

    public ArrayList<ConstraintWidget> getChildren() {
        return children;
    }

    /**
     * Only children that are themselves WidgetLists are visited, recursing through nested lists.
     */
    public void updateGroups() {
        if (children == null) {
            return;
        }
        int size = children.size();
        for (int i = 0; i < size; i++) {
            ConstraintWidget widget = children.get(i);
            if (widget instanceof WidgetList) {
                ((WidgetList) widget).updateGroups();
            }
        }
    }

    /**
     * After removal the widget itself gets j0, the same call this class overrides below.
     */
    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        widget.j0();
    }

    public void clearChildren() {
        children.clear();
    }

    @Override
    public void j0() {
        // Children are dropped before the base class runs its own j0.
        children.clear();
        super.j0();
    }

    @Override
    public void m0(androidx.constraintlayout.solver.c_2 system) {
        // Handles this widget first, then passes the same system to each child in list order.
        super.m0(system);
        int size = children.size();
        for (int i = 0; i < size; i++) {
            children.get(i).m0(system);
        }
    }

}

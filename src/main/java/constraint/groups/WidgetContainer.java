/*
 * Contract for groups of constraint widgets that can be filled, emptied and measured against a
 * d_2.
 */
package constraint.groups;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.d_2;

public interface WidgetContainer {

    public void addWidget(ConstraintWidget widget);

    public void reset();

    public void measure(d_2 container);
}

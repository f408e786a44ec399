/*
 * Property that can be written as well as read, through a Setter that maps a value to an Outcome.
 */
package reflect2;

import app.result.Outcome;
import functions.Transformer;

public interface MutableProperty<V> extends Property<V>, PropertyDescriptor<V> {
    MutableProperty.Setter<V> getSetter();

    public interface Setter<V> extends FunctionDescriptor<V>, Transformer<V, Outcome> {
    }
}

/*
 * Property read without a receiver: it supplies its value, exposes a delegate, and has a getter
 * that also supplies the value.
 */
package reflect2;

import functions.Supplier;

public interface Property<V> extends PropertyDescriptor<V>, Supplier<V> {
    V get();

    Object getDelegate();

    Property.PropertyGetter<V> getGetter();

    public interface PropertyGetter<V> extends PropertyDescriptor.AccessorDescriptor<V>, Supplier<V> {
    }
}

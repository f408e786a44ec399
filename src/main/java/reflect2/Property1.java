/*
 * Property read from a receiver: it maps a T to its V value, and its getter does the same.
 */
package reflect2;

import functions.Transformer;

public interface Property1<T, V> extends PropertyDescriptor<V>, Transformer<T, V> {
    V get(T receiver);

    Property1.Property1Getter<T, V> getGetter();

    public interface Property1Getter<T, V> extends PropertyDescriptor.AccessorDescriptor<V>, Transformer<T, V> {
    }
}

/*
 * Property declaration that reports whether it is const or lateinit, plus the accessor contract.
 */
package reflect2;

public interface PropertyDescriptor<V> extends Declaration<V> {
    boolean isConst();

    boolean isLateinit();

    public interface AccessorDescriptor<V> extends SuspendableDescriptor<V> {
    }
}

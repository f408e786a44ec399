/*
 * Callable declaration with a descriptor name, annotations, and an identity check through
 * isSameAs.
 */
package reflect2;

public interface Callable<T> extends Descriptor, Annotated {
    String getDescriptorName();

    boolean isSameAs(Object other);

    @Override
    int hashCode();
}

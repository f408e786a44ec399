/*
 * Self-typed T lets register return the implementing type, so calls can chain.
 */
package registry;

import processing.Processor;

public interface TypeRegistry<T extends TypeRegistry<T>> {
    public <U> T register(Class<U> desiredType, Processor<? super U> processor);
}

/*
 * Caching wrapper around another InstanceProvider. The first get asks the delegate once under a
 * lock, stores the result and drops the delegate; later calls return the stored value without
 * locking. A private sentinel marks the empty state, so a null result is cached too.
 */
package singleton;

import inject.InstanceProvider;

public final class DoubleCheck<T> implements InstanceProvider<T> {
    private static final Object UNINITIALIZED = new Object();
    /**
     * Both fields are volatile so the unlocked read in get sees a fully published value.
     */
    private volatile InstanceProvider<T> delegate;
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(InstanceProvider<T> delegate) {
        this.delegate = delegate;
    }

    public static <P extends InstanceProvider<T>, T> InstanceProvider<T> provider(P p) {
        Preconditions.checkNotNull(p);
        // An existing DoubleCheck is returned unwrapped, so wrapping twice adds no second cache.
        return p instanceof DoubleCheck ? p : new DoubleCheck(p);
    }

    /**
     * Throws only if a value was already stored and the new one is a different reference. For
     * example, if a recursive get stored A and the outer call then produced B, this throws; if
     * both are the same A, it returns A.
     */
    public static Object checkReentrant(Object currentInstance, Object newInstance) {
        if ((currentInstance != UNINITIALIZED) && currentInstance != newInstance) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Scoped provider was invoked recursively returning different results: ");
            stringBuilder.append(currentInstance);
            stringBuilder.append(" & ");
            stringBuilder.append(newInstance);
            stringBuilder.append(". This is likely due to a circular dependency.");
            throw new IllegalStateException(stringBuilder.toString());
        }
        return newInstance;
    }

    @Override
    public T get() {
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            // The value is checked again under the lock because another thread may have filled the
            // cache between the first read and entering the block.
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    // If the delegate throws, instance stays at the sentinel and the delegate is
                    // kept, so the next get tries again.
                    result = this.delegate.get();
                    // The lock is reentrant, so a delegate that calls back into this get on the
                    // same thread can store a value first; checkReentrant compares against that
                    // stored value.
                    this.instance = checkReentrant(this.instance, result);
                    this.delegate = null;
                }
            }
        }
        return (T) result;
    }
}

/*
 * Declaration that also reports, through isSuspend, whether it suspends.
 */
package reflect2;

import app.result.Suspendable;

public interface SuspendableDescriptor<R> extends Declaration<R>, Suspendable<R> {
    @Override
    boolean isSuspend();
}

/*
 * Suspendable declaration whose result type is always Outcome, whatever V is.
 */
package reflect2;

import app.result.Outcome;

public interface FunctionDescriptor<V> extends SuspendableDescriptor<Outcome> {
}

/*
 * Marks one throwable as suppressed by another, skipping the case where both are the same object,
 * since Java forbids a throwable suppressing itself.
 */
package app.result

import app.jvm.JvmSuppression

internal object Suppression {
    fun suppress(receiver: Throwable, exception: Throwable) {
        if (receiver !== exception) JvmSuppression.suppress(receiver, exception)
    }
}

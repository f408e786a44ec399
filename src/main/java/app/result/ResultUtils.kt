/*
 * Creates and inspects the standard library's internal Result failure wrapper directly, which the
 * suppressed visibility errors permit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.result

// Works on the unboxed failure value that Result stores internally
object ResultUtils {
    fun failure(exception: Throwable): Any {
        return Result.Failure(exception)
    }

    /**
     * Only a failure value throws; any other value, including null, returns normally.
     */
    fun throwIfFailure(value: Any?) {
        if (value is Result.Failure) {
            throw value.exception
        }
    }
}

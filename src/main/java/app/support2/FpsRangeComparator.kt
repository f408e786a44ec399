/*
 * Orders FpsRange values by comparing d() first and using c() only when the d() results are equal.
 */
package app.support2

import io.fotoapparat.parameter.FpsRange

object FpsRangeComparator : Comparator<FpsRange> {
    override fun compare(fpsRange1: FpsRange, fpsRange2: FpsRange): Int {
        return fpsRange1.d().compareTo(fpsRange2.d()).takeIf { it != 0 }
                ?: fpsRange1.c().compareTo(fpsRange2.c())
    }
}

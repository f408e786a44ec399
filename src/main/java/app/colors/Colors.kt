package app.colors

import androidx.core.graphics.ColorUtils

/** The colour at [fraction] between [from] (0) and [to] (1). */
fun blend(fraction: Float, from: Int, to: Int): Int = ColorUtils.blendARGB(from, to, fraction)

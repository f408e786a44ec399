package app.colors

import colors.ColorSpec

/** The colour at [fraction] between [from] (0) and [to] (1). */
fun blend(fraction: Float, from: Int, to: Int): Int = ColorSpec.blend(fraction, from, to)

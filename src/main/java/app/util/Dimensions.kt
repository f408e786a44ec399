package app.util

/** Pixels for [dp], rounded (see [DeviceUtils.dpToPxInt]). */
fun dpToPxInt(dp: Number): Int = DeviceUtils.dpToPxInt(dp.toFloat())

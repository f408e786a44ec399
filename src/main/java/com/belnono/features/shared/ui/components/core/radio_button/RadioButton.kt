/*
 * Draws an animated radio button driven by one 0-to-1 animation. Each frame recolors the outer
 * background, swaps the inner background and a dot by scaling, and briefly shrinks the whole view.
 * setChecked goes through refreshChecked, which animates only when the state differs from the last
 * animated one; otherwise it cancels any running animation and jumps to the final frame. The
 * checkableInverted attribute switches the palette used by the color getters and the dot.
 */
package com.belnono.features.shared.ui.components.core.radio_button

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import app.colors.blend
import base.BaseTabLayout
import com.belnono.features.shared.ui.components.core.styling.Material
import com.dralavik.belnono.app.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class RadioButton(
    context: Context,
    attrs: AttributeSet
) : BaseTabLayout(context, attrs) {

    private val viewAnimator by lazy { animator() }

    private var checked = false
    private var lastChecked = false
    /**
     * This is set true only by a true checkableInverted attribute.
     */
    private var attrEnabled = false

    private fun refreshChecked() {

        if (lastChecked == checked) {
            // Unlike a plain redraw, reset also cancels any animation still running before drawing
            // the final frame.
            reset()
            return
        }

        viewAnimator.start()
        lastChecked = checked
    }

    fun reset() {
        viewAnimator.cancel()

        applyAnimationFraction(1f)
    }

    override fun init(attrs: AttributeSet?) {
        // The update methods look up outerBackground, innerBackground and dotBackground by id in
        // this layout.
        inflate(context, R.layout.view_radio_button, this)

        // Only checkableInverted is acted on; other attributes in the styleable are ignored.
        readAttributes(attrs, R.styleable.checkable) { typedArray, attr ->
            when (attr) {
                R.styleable.checkable_checkableInverted -> {
                    applyAttributes(typedArray, attr)
                }
            }
        }
    }

    fun setChecked(value: Boolean) {
        checked = value
        refreshChecked()
    }

    // The dot never scales below half size while it is visible.
    private fun updateDotScale(fraction: Float) {
        val first = 0f
        val second = 0.5f
        val third = 1f

        val firstFraction = min(fraction, second)
        val secondFraction = max(fraction, second) - second

        val scale = if (checked) {
            when {
                // When checking, the dot is hidden for the first half, then appears at full size
                // and shrinks to half size: 0.6 gives 1 - 0.1/0.5 = 0.8, and 1 gives max(0, 0.5) =
                // 0.5.
                fraction > second -> max(third - secondFraction / second, second)
                else -> first
            }
        } else {
            // When unchecking, the dot grows from 0.5 to 1 over the first half and is hidden after
            // it, so the final frame shows no dot.
            when {
                fraction > second -> first
                else -> max(firstFraction / second, second)
            }
        }

        findViewById<Material>(R.id.dotBackground).apply {
            scaleX = scale
            scaleY = scale
        }
    }

    private fun updateInnerScale(fraction: Float) {
        val second = 0.5f
        val third = 1f

        val firstFraction = min(fraction, second)
        val secondFraction = max(fraction, second) - second

        // When checking, the inner background shrinks from 1 to 0 over the first half and jumps
        // back to 1 after it. When unchecking, it holds at 1 and then grows 0 to 1, so both
        // directions end at 1.
        val scale = if (checked)
            when {
                fraction > second -> third
                else -> third - firstFraction / second
            }
        else
            when {
                fraction > second -> secondFraction / second
                else -> third
            }

        findViewById<Material>(R.id.innerBackground).apply {
            scaleX = scale
            scaleY = scale
        }
    }

    // Shrinks the whole view slightly towards the middle of the animation.
    private fun applyPressScale(fraction: Float) {
        val second = 0.5f
        val third = 1f

        // Fraction 0 or 1 leaves the scale at 1, and fraction 0.5 gives 0.88.
        val scale = third - (third - abs(fraction - second) / second) * 0.12f

        scaleX = scale
        scaleY = scale
    }

    private fun applyAnimationFraction(fraction: Float) {
        updateOuterBackground(fraction)
        updateInnerScale(fraction)
        updateDotScale(fraction)
        applyPressScale(fraction)
    }

    private fun updateOuterBackground(fraction: Float) {
        val third = 1f

        // The fraction is reversed for checking, so the blend runs the opposite way to unchecking
        // over the same colors.
        val adjustedFraction = if (checked) third - fraction else fraction

        val backgroundColor = blend(
            adjustedFraction,
            animatedOuterBackgroundColor,
            defaultOuterBackgroundColor
        )

        findViewById<Material>(R.id.outerBackground).apply {
            setBackgroundColor(backgroundColor)

            applyBackground()
        }
    }

    // A true attribute switches the view to its inverted color scheme.
    private fun applyAttributes(typedArray: TypedArray, attr: Int) {
        typedArray.apply {
            val enabled = getBoolean(attr, false)
            if (enabled) {
                // The getters below read this flag, so it is set first.
                attrEnabled = enabled

                findViewById<Material>(R.id.outerBackground).apply {
                    setBackgroundColor(defaultOuterBackgroundColor)

                    applyBackground()
                }

                findViewById<Material>(R.id.innerBackground).apply {
                    setBackgroundColor(defaultInnerBackgroundColor)

                    applyBackground()
                }

                findViewById<Material>(R.id.dotBackground).apply {
                    // The dot takes the outer animated color, which is white under the inverted
                    // palette.
                    setBackgroundColor(animatedOuterBackgroundColor)

                    applyBackground()
                }
            }
        }
    }

    /**
     * It runs for 350 ms with fast-out-slow-in easing, and each frame goes to
     * applyAnimationFraction.
     */
    private fun animator() = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 350

        interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()

        addUpdateListener {
            applyAnimationFraction(it.animatedValue as Float)
        }
    }

    /**
     * Each read resolves the color again, so it follows attrEnabled at the time of the call.
     */
    private val defaultOuterBackgroundColor
        get() = resolveColor(
            when (attrEnabled) {
                true -> R.color.white_default
                else -> R.color.transparent_black_10
            }
        )

    private val animatedOuterBackgroundColor
        get() = resolveColor(
            when (attrEnabled) {
                true -> R.color.white_default
                else -> R.color.blue_default
            }
        )

    private val defaultInnerBackgroundColor
        get() = resolveColor(
            when (attrEnabled) {
                true -> R.color.blue_default
                else -> R.color.white_default
            }
        )

    companion object
}

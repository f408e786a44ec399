/*
 * Draws an animated check box whose checked state drives one 0-to-1 animation. Each frame recolors
 * the outer background, scales the inner background and the check image in turn, and briefly
 * shrinks the whole view. isChecked and toggle go through refreshChecked, which starts the
 * animator only when the state differs from the last animated one and otherwise jumps to the final
 * frame. The checkableInverted attribute switches the palette that every color getter reads.
 */
package com.belnono.features.shared.ui.components.core.check_box

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView
import app.colors.blend
import app.util2.DrawableTintUtils.applyColorFilter
import base.BaseTabLayout
import com.belnono.features.shared.ui.components.core.styling.Material
import com.dralavik.belnono.app.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

open class CheckBox(
    context: Context,
    attrs: AttributeSet
) : BaseTabLayout(context, attrs) {

    /**
     * Built on first use and reused; start restarts it from fraction 0.
     */
    private val viewAnimator by lazy { animator() }

    private var checked = false
    /**
     * This is the state the last animation ran towards, and it is compared with checked to decide
     * whether to animate.
     */
    private var lastChecked = false
    private var attrEnabled = false

    private fun refreshChecked() {

        // Setting the same state again, including the initial false, draws the final frame
        // directly without starting the animator.
        if (lastChecked == checked) {
            applyAnimationFraction(1f)
            return
        }

        viewAnimator.start()
        // It is updated after start, so repeating the same value afterwards snaps instead of
        // replaying.
        lastChecked = checked
    }

    fun reset() {
        viewAnimator.cancel()

        applyAnimationFraction(1f)
    }

    override fun init(attrs: AttributeSet) {
        // The update methods look up outerBackground, innerBackground and checkImage by id, so
        // this layout must provide all three.
        inflate(context, R.layout.view_check_box, this)

        readAttributes(attrs, R.styleable.checkable) { typedArray, attr ->
            when (attr) {
                R.styleable.checkable_checkableInverted -> {
                    applyAttributes(typedArray, attr)
                }
            }
        }
    }

    var isChecked: Boolean
        get() = checked
        set(value) {
            checked = value
            refreshChecked()
        }

    fun toggle() {
        isChecked = !checked
    }

    /**
     * When checking, the inner background shrinks from 1 to 0 over the first half and stays
     * hidden; when unchecking, it stays at 0 until halfway and then grows. For example, checked at
     * 0.25 gives 1 - 0.25/0.5 = 0.5, and unchecked at 0.75 gives 0.25/0.5 = 0.5.
     */
    private fun updateInnerScale(fraction: Float) {
        val second = 0.5f
        val third = 1f

        val firstFraction = min(fraction, second)
        val secondFraction = max(fraction, second) - second

        val scale = if (checked)
            third - firstFraction / second
        else
            secondFraction / second


        findViewById<Material>(R.id.innerBackground).apply {
            scaleX = scale
            scaleY = scale
        }
    }

    /**
     * This mirrors updateInnerScale, so the check image grows in the second half when checking and
     * shrinks in the first half when unchecking. Checked at 0.75 gives 0.5.
     */
    private fun updateCheckImageScale(fraction: Float) {
        val second = 0.5f
        val third = 1f

        val firstFraction = min(fraction, second)
        val secondFraction = max(fraction, second) - second

        val scale = if (checked)
            secondFraction / second
        else
            third - firstFraction / second

        findViewById<ImageView>(R.id.checkImage).apply {
            scaleX = scale
            scaleY = scale
        }
    }

    // Shrinks the whole view slightly towards the middle of the animation.
    private fun applyPressScale(fraction: Float) {
        val second = 0.5f
        val third = 1f

        // Fraction 0 or 1 gives 1 - (1 - 1) * 0.12 = 1, and fraction 0.5 gives 1 - 0.12 = 0.88.
        val scale = third - (third - abs(fraction - second) / second) * 0.12f

        scaleX = scale
        scaleY = scale
    }

    private fun updateOuterBackground(fraction: Float) {
        val third = 1f

        // Checking feeds 1 - fraction and unchecking feeds fraction, so the two directions run the
        // blend over the same range in opposite order and end at 0 and 1 respectively.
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

    /**
     * Each step reads checked to choose its direction, so the same fraction draws differently for
     * each state.
     */
    private fun applyAnimationFraction(fraction: Float) {
        updateOuterBackground(fraction)
        updateInnerScale(fraction)
        updateCheckImageScale(fraction)
        applyPressScale(fraction)
    }

    // A true attribute switches the view to its inverted color scheme.
    private fun applyAttributes(typedArray: TypedArray, attr: Int) {
        typedArray.apply {
            // A false value leaves attrEnabled false and the layout's own colors unchanged.
            val enabled = getBoolean(attr, false)

            if (enabled) {
                // This must be set before the color getters below, because they read it.
                attrEnabled = enabled

                findViewById<Material>(R.id.outerBackground).apply {
                    setBackgroundColor(defaultOuterBackgroundColor)

                    applyBackground()
                }

                findViewById<Material>(R.id.innerBackground).apply {
                    setBackgroundColor(defaultInnerBackgroundColor)

                    applyBackground()
                }

                applyColorFilter(
                    context,
                    findViewById<ImageView>(R.id.checkImage).drawable,
                    defaultCheckImageColor
                )
            }
        }
    }

    /**
     * It runs for 350 ms with fast-out-slow-in easing and passes each frame's value to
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
     * The color is resolved on every read, so it always follows the current attrEnabled.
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

    private val defaultCheckImageColor
        get() = resolveColor(
            when (attrEnabled) {
                true -> R.color.blue_default
                else -> R.color.white_default
            }
        )

    companion object
}

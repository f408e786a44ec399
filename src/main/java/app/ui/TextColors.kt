/*
 * Sets a text view's color through a one-entry ColorStateList.
 */
package app.ui

import android.content.res.ColorStateList
import android.widget.TextView

object TextColors {
    /**
     * The state array and the color array each hold one entry, and ColorStateList pairs them by
     * index.
     */
    fun tintText(view: TextView, color: Int) {
        val states = arrayOf(intArrayOf(0))
        val colors = intArrayOf(color)
        val colorStateList = ColorStateList(states, colors)
        view.setTextColor(colorStateList)
    }
}

/*
 * Lays out a listing's main characteristics as a grid of cells placed by a Flow inside a
 * ConstraintLayout, with 3 cells per row on phones and otherwise 7 in landscape or 5 in portrait.
 * setCharacteristics rebuilds the cells only when the list content changes. It sizes each cell so
 * that the cells of its row share the container's inner width equally, and it fills both the full
 * and the short version of each name and text. After the next layout, updateLineLimits measures
 * the full texts, swaps in the short versions where the full ones wrap, and splits the available
 * lines between name and text. The container's first child is never removed or adjusted, and the
 * cells start at child index 1.
 */
package com.belnono.features.listing_detail.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import util.CollectionUtils
import com.belnono.data.objects.Characteristic
import com.belnono.data.objects.ListingDetail
import com.belnono.features.shared.services.glide.LightGlideModule
import com.dralavik.belnono.app.R
import app.util.DeviceUtils
import app.util2.IdGenerator
import kotlin.math.floor
import kotlin.math.min
import app.ui.TextChecks
import base.BaseTabLayout

class DetailMainCharacteristicsView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?)
    : BaseTabLayout(context, attrs) {

    /**
     * A copy of the last rendered list, kept so that the same content arriving again does not
     * rebuild the cells.
     */
    private var characteristics: List<Characteristic> = ArrayList()

    /**
     * Computed on every read, so the device type and orientation at the time setCharacteristics
     * runs decide the grid.
     */
    private val cellsPerRow: Int
        get() = if (DeviceUtils.isPhone()) 3 else if (DeviceUtils.isLandscape()) 7 else 5

    /**
     * Depends on lineCount, which is 0 until the text views have been laid out, so it runs only
     * from the post in setCharacteristics.
     */
    private fun updateLineLimits() {
        val characteristicsContainer = findViewById<ConstraintLayout>(R.id.characteristicsContainer)
        val containerCount = characteristicsContainer.childCount

        // Starts at 1 to skip the container's first child, which is not a cell.
        for(i in 1 until containerCount) {
            val characteristicView = characteristicsContainer.getChildAt(i) as ViewGroup

            var priority1SecondaryTextView = characteristicView.findViewById<TextView>(R.id.shortName)
            val priority1MainTextView = characteristicView.findViewById<TextView>(R.id.name)

            // First, determine the amount of lines we need to fill up with the first row (name)
            if (priority1MainTextView.lineCount >= 2 &&
                TextChecks.isNotNullOrEmpty(priority1SecondaryTextView.text)) {
                // A full name that wraps to two or more lines is replaced by the short name, but
                // only when a short name exists.
                priority1SecondaryTextView.visibility = View.VISIBLE
                priority1MainTextView.visibility = View.GONE
            } else {
                // From here on this variable names whichever name view stays visible.
                priority1SecondaryTextView = priority1MainTextView
            }

            var priority2SecondaryTextView = characteristicView.findViewById<TextView>(R.id.shortText)
            val priority2MainTextView = characteristicView.findViewById<TextView>(R.id.text)

            // Second, do the same for the second row (text)
            if (priority2MainTextView.lineCount >= 2 &&
                TextChecks.isNotNullOrEmpty(priority2SecondaryTextView.text)) {
                priority2SecondaryTextView.visibility = View.VISIBLE
                priority2MainTextView.visibility = View.GONE
            } else {
                priority2SecondaryTextView = priority2MainTextView
            }

            // Cell views sit in a RelativeLayout, and the visible text is anchored below whichever
            // name view is shown.
            val params = priority2SecondaryTextView.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.BELOW, priority1SecondaryTextView.id)

            // Third and last, determine bias between name and subtitle to pad in longer layouts
            if (priority2SecondaryTextView.lineCount >= 2 && priority1SecondaryTextView.lineCount >= 2) {
                priority1SecondaryTextView.maxLines = 2
                priority2SecondaryTextView.maxLines = 2
            } else if (priority2SecondaryTextView.lineCount >= 2) {
                priority1SecondaryTextView.maxLines = 1
                priority2SecondaryTextView.maxLines = 3
            } else {
                priority1SecondaryTextView.maxLines = 3
                priority2SecondaryTextView.maxLines = 1
            }
        }
    }

    override fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.view_detail_main_characteristics, this)
    }

    fun setCharacteristics(listingDetail: ListingDetail) {
        // An empty list only hides the view, and the existing cells and the cached list are left
        // as they are.
        if (listingDetail.mainCharacteristics.isEmpty()) {
            this.visibility = View.GONE
            return;
        }

        this.visibility = View.VISIBLE

        // Matching content keeps the current cells; only the visibility set above changes.
        if (CollectionUtils.areEqual(characteristics, listingDetail.mainCharacteristics)){
            return;
        }

        // Uses the parent's current laid-out width, which requires the parent to be a
        // RelativeLayout.
        val width = (parent as RelativeLayout).width

        characteristics = ArrayList(listingDetail.mainCharacteristics)

        val characteristicsContainer = findViewById<ConstraintLayout>(R.id.characteristicsContainer)

        // Old cells are dropped from the Flow's references and then from the container, keeping
        // child 0.
        if (characteristicsContainer.childCount > 1) {
            val count = characteristicsContainer.childCount

            for(i in 1 until count) {
                characteristicsContainer.findViewById<Flow>(R.id.flow).removeView(characteristicsContainer.getChildAt(i))
            }

            characteristicsContainer.removeViews(1, characteristicsContainer.childCount - 1)
        }

        var index = 0

        for (characteristic in listingDetail.mainCharacteristics) {
            // Example with 3 per row and 7 items: index 6 gives row 2, start 6, length min(9,7)-6
            // = 1, so the last cell takes the whole inner width while cells in rows 0 and 1 take a
            // third each.
            val rowIndex = floor(index.toDouble() / cellsPerRow.toDouble()).toInt()
            val rowCellsStartIndex = rowIndex * cellsPerRow
            val rowCellsLength = min(rowCellsStartIndex + cellsPerRow, listingDetail.mainCharacteristics.size) - rowCellsStartIndex

            val lp = ViewGroup.LayoutParams(
                (width - characteristicsContainer.paddingStart - characteristicsContainer.paddingEnd) / rowCellsLength,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val characteristicView = inflate(context, R.layout.view_detail_main_characteristic, null)
            // Each cell gets its own generated id because the Flow tracks the cells it places by
            // id.
            characteristicView.id = IdGenerator.generateId()

            // An empty icon URL skips loading and leaves the icon view as the layout defines it.
            if (TextChecks.isNotNullOrEmpty(characteristic.iconUrl)) {
                LightGlideModule.loadImageWithPlaceholders(
                    context,
                    characteristicView.findViewById<ImageView>(R.id.icon),
                    characteristic.iconUrl,
                    2131231160,
                    2131231160,
                    0.75f)
            }

            val priority1SecondaryTextView = characteristicView.findViewById<TextView>(R.id.shortName)
            val priority2SecondaryTextView = characteristicView.findViewById<TextView>(R.id.shortText)

            val priority1MainTextView = characteristicView.findViewById<TextView>(R.id.name)
            val priority2MainTextView = characteristicView.findViewById<TextView>(R.id.text)

            // Both the short and the full versions are filled, each allowed three lines, and
            // updateLineLimits later picks which ones stay visible.
            priority1SecondaryTextView.text = characteristic.shortName
            priority1SecondaryTextView.maxLines = 3
            priority2SecondaryTextView.text = characteristic.shortText
            priority2SecondaryTextView.maxLines = 3

            priority1MainTextView.text = characteristic.name
            priority1MainTextView.maxLines = 3
            priority2MainTextView.text = characteristic.text
            priority2MainTextView.maxLines = 3

            // The cell is added to the container first and then registered with the Flow, which
            // positions it in the grid.
            characteristicsContainer.addView(characteristicView, lp)
            characteristicsContainer.findViewById<Flow>(R.id.flow).addView(characteristicView)

            index++
        }

        // Posted so that it runs after the new cells are laid out and their line counts are known.
        this.post {
            updateLineLimits()
        }
    }
}

/*
 * Inclusive date comparisons built from Date before and after plus equality.
 */
package app.ui

import java.util.Date

object DateUtils {
    fun isOnOrAfter(date: Date, value: Date): Boolean {
        return date.after(value) || date == value
    }

    fun isOnOrBefore(date: Date, value: Date): Boolean {
        return date.before(value) || date == value
    }

    /**
     * Checks min <= date <= max; if min is after max nothing matches, e.g. min 5 June and max 1
     * June reject every date.
     */
    fun isBetween(date: Date, min: Date, max: Date): Boolean {
        return isOnOrBefore(min, date) && isOnOrAfter(max, date)
    }
}

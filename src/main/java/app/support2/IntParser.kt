/*
 * Converts strings to Ints after trimming each one, silently skipping any that fail to parse, so
 * the result may be shorter than the input.
 */
package app.support2

object IntParser {

    fun parseIntegers(values: List<String>): List<Int> {
        val result = mutableListOf<Int>()
        for (value in values) {
            try {
                result += value
                    .trim()
                    .toInt()
            } catch (ignored: NumberFormatException) {
            }
        }
        return result
    }
}

/*
 * Formats values as text lines indented by two tabs and ended with the platform line separator.
 */
package app.support2

object IndentedText {
    val lineSeparator: String = System.getProperty("line.separator")

    fun indent(value: Any?): String {
        return "${"\t\t" + (value ?: "null")}$lineSeparator"
    }

    /**
     * The mapped list is appended through its toString, so {a, b} gives "[<sep>\t\ta,
     * <sep>\t\tb]<sep>" with brackets and commas kept.
     */
    fun formatSet(values: Set<*>): String {
        return StringBuilder().append(values.map { "${lineSeparator}\t\t$it" }).append(lineSeparator)
                .toString()
    }
}

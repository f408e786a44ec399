/*
 * Represents a three-part version packed into one Int, so ordering, equality and hashing all work
 * on that single number.
 */
package app.result

class Version(private val major: Int, private val minor: Int, private val patch: Int) :
        Comparable<Version> {
    companion object {
        @JvmField
        val DEFAULT: Version = VersionDefaults.default()

        /**
         * Each component gets 8 bits: 1.2.3 packs to 65536 + 512 + 3 = 66051, and a value above
         * 255 would spill into its neighbour, hence the range check.
         */
        private fun pack(major: Int, minor: Int, patch: Int): Int {
            require(major in 0..255 && minor in 0..255 && patch in 0..255) {
                "Version components are out of range: $major.$minor.$patch"
            }
            return (major shl 16) + (minor shl 8) + patch
        }
    }

    /**
     * Computed during construction, so out-of-range components make the constructor throw
     * IllegalArgumentException.
     */
    private val packed = pack(major, minor, patch)

    override fun compareTo(other: Version): Int {
        // Plain subtraction cannot overflow because packed values lie between 0 and 16777215.
        return this.packed - other.packed
    }

    override fun equals(other: Any?): Boolean = (other as? Version)?.packed == packed

    override fun hashCode(): Int = packed

    override fun toString(): String = "$major.$minor.$patch"
}

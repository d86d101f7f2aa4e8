/*
 * Holds a three-part version packed into one int, which equals, hashCode and compareTo all use.
 * The companion holds 1.4.0.
 */
package g

class b_2(private val d : Int,
          private val e : Int,
          private val f : Int) : Comparable<b_2> {

    private val c = a(d, e, f)

    // Packs the three components into one comparable int, one byte each
    private fun a(major: Int, minor: Int, patch: Int): Int {
        // Each part must fit one byte: 1.4.0 packs to 65536 + 1024 + 0 = 66560. This also keeps
        // packed values below 2^24, so the subtraction in compareTo cannot overflow.
        if (major !in 0..255 || minor !in 0..255 || patch !in 0..255)
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        return major.shl(16) + minor.shl(8) + patch
    }

    override fun equals(other: Any?) = this === other || ((other is b_2) && (c == other.c))

    override fun hashCode() = c

    override fun toString() = "$d.$e.$f"

    override operator fun compareTo(other: b_2): Int = c - other.c

    companion object {
        @JvmField
        val a = b_2(1, 4, 0)
    }
}

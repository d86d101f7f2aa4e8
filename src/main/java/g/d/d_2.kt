/*
 * Integer range from start to endInclusive with step 1. All empty ranges, where first > last, are
 * equal to each other and hash to -1.
 */
package g.d

class d_2(start: Int, endInclusive: Int): b_2(start, endInclusive, 1),
    a_2<Int> {

    override fun equals(other: Any?) =
        other is d_2 && ((isEmpty() && other.isEmpty()) || (first == other.first && last == other.last))

    override fun hashCode() = if (isEmpty()) -1 else 31 * first + last

    override fun isEmpty() = first > last

    override fun toString() = "$first..$last"

    companion object {
        private val e = d_2(1, 0)
    }
}

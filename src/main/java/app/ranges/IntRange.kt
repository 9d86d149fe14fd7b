package app.ranges

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {

    public companion object {
        /**
         * 1..0 is empty because first is greater than last.
         */
        public val EMPTY: IntRange = IntRange(1, 0)
    }

    public override val start: Int get() = first
    public override val endInclusive: Int get() = last

    /**
     * All empty ranges are equal whatever their bounds. For example, 5..1 equals 1..0.
     */
    override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    /**
     * Every empty range hashes to -1, keeping hashCode consistent with equals.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    /**
     * Checks if the specified [value] belongs to this range.
     */
    public override fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    public override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"
}

/*
 * Stores first, step and a computed last, so iteration just runs from first to last by step. A
 * progression is empty when first already lies past last in the step's direction.
 */
package app.ranges

/**
 * The ints from first to last by step. The last element is the last one the step reaches, so
 * 1..10 by 4 is 1, 5, 9.
 */
public open class IntProgression internal constructor(start: Int, endInclusive: Int, public val step: Int) : Iterable<Int> {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // This value is rejected because lastElement negates a negative step, and negating
        // Int.MIN_VALUE overflows.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    public val first: Int = start

    public val last: Int = lastElement(start, endInclusive, step)

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    /**
     * For example, 5..1 by step 1 keeps last = 1, so first 5 > 1 and the progression is empty.
     */
    public open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    public companion object {
        public fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression =
            IntProgression(rangeStart, rangeEnd, step)

        private fun lastElement(start: Int, end: Int, step: Int): Int = when {
            // For 1..10 by 4, floorMod(9, 4) = 1, so last = 10 − 1 = 9. Long arithmetic keeps end
            // − start from overflowing. When start is already at or past end, last is end.
            step > 0 -> if (start >= end) end else end - Math.floorMod(end.toLong() - start, step.toLong()).toInt()
            else -> if (start <= end) end else end + Math.floorMod(start.toLong() - end, -step.toLong()).toInt()
        }
    }
}

/**
 * Throws with the given step in the message when isPositive is false.
 */
internal fun checkStepIsPositive(isPositive: Boolean, step: Number) {
    if (!isPositive) throw IllegalArgumentException("Step must be positive, was: $step.")
}

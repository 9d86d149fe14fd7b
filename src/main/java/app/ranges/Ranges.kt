/*
 * Int helpers for progressions, ranges, clamping and min/max; downTo and step both build through
 * IntProgression.fromClosedRange.
 */
package app.ranges

fun Int.downTo(to: Int): IntProgression {
    return IntProgression.fromClosedRange(this, to, -1)
}

fun coerceIn(value: Int, minimumValue: Int, maximumValue: Int): Int {
    // The empty-range check runs first, so coerceIn(5, 3, 1) throws instead of returning a bound.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (value < minimumValue) return minimumValue
    if (value > maximumValue) return maximumValue
    return value
}

/**
* Returns a progression over the same bounds as this progression with the given positive [stepSize],
* keeping the direction of this progression.
*/
public fun IntProgression.step(stepSize: Int): IntProgression {
    checkStepIsPositive(stepSize > 0, stepSize)
    // Keeps the current direction, so a downTo progression stepped by 2 gets step -2.
    return IntProgression.fromClosedRange(first, last, if (step > 0) stepSize else -stepSize)
}

fun minOf(a: Int, b: Int): Int {
    return if (a < b) a else b
}

fun maxOf(a: Int, b: Int): Int {
    return if (a > b) a else b
}

infix fun Int.until(to: Int): IntRange {
    // Computing Int.MIN_VALUE - 1 would wrap around, so that case returns EMPTY; 3 until 6 gives
    // 3..5.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, to - 1)
}

fun maxOf(a: Long, b: Long): Long {
    return if (a < b) b else a
}

fun minOf(a: Long, b: Long): Long {
    return if (a > b) b else a
}

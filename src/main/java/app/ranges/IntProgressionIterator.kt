/*
 * Yields first, first+step, and so on up to last. pending starts false when the step's direction
 * cannot reach last.
 */
package app.ranges

internal class IntProgressionIterator(first: Int, private val last: Int, private val step: Int) : IntIterator() {
    private var pending: Boolean = if (step > 0) first <= last else first >= last
    private var nextValue: Int = if (pending) first else last

    override fun hasNext(): Boolean = pending

    override fun nextInt(): Int {
        val value = nextValue
        // Landing exactly on last ends iteration, and any further call throws.
        if (value == last) {
            if (!pending) throw NoSuchElementException()
            pending = false
        }
        else {
            nextValue = value + step
        }
        return value
    }
}

/*
 * Callback that turns a power value and real speed into display text.
 */
package gauge.callbacks

interface TextFormatter {
    fun format(power: Int, realSpeed: Float): CharSequence
}

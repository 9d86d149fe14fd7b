/*
 * Callback reporting a pair of byte values whenever they change.
 */
package gauge.callbacks

interface ByteListener {
    fun onValuesChanged(first: Byte, second: Byte)
}

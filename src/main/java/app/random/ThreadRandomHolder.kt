/*
 * Gives each thread its own java.util.Random, created on that thread's first access.
 */
package app.random

public class ThreadRandomHolder : RandomHolder() {
    private val storage = object : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random = java.util.Random()
    }
    override val random: java.util.Random
        get() {
            return storage.get()
        }
}

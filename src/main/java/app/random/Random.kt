/*
 * Defines an abstract source of random Ints whose companion delegates to a platform default
 * implementation. Serializing the companion writes a DefaultSerialized marker, and reading that
 * marker back resolves to the same Random.Default.
 */
package app.random

import java.io.Serializable
import platform.PlatformImplementations

public abstract class Random {
    /**
     * Returns a random [Int] number.
     */
    public abstract fun nextInt(): Int

    public companion object Default : Random(), Serializable {
        private val defaultImpl = PlatformImplementations.implementations.defaultRandom()

        /**
         * Returns a random [Int] number.
         */
        override fun nextInt(): Int = defaultImpl.nextInt()

        /**
         * Returning the marker keeps the platform implementation out of the serialized form.
         */
        private fun writeReplace(): Any = DefaultSerialized.Instance

        private class DefaultSerialized : Serializable {
            companion object {
                private const val serialVersionUID: Long = 0L

                val Instance: DefaultSerialized = DefaultSerialized()
            }
            private fun readResolve(): Any = Random.Default
        }
    }

}

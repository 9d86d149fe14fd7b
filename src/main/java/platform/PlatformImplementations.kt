package platform

import app.random.Random
import app.random.ThreadRandomHolder

/** The platform's default pieces: the default random source is a per-thread java.util.Random. */
public open class PlatformImplementations {
    public open fun defaultRandom(): Random = ThreadRandomHolder()

    public companion object {
        @JvmField
        public val implementations: PlatformImplementations = PlatformImplementations()
    }
}

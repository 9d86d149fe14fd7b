package gauge.callbacks

import com.github.anastr.speedviewlib.Gauge

/**
 * a Listener to notify [Gauge] changes.
 */
interface GaugeListener {

    /**
     * The gauge is passed along so one listener can serve several gauges.
     */
    fun onStateChanged(gauge: Gauge, first: Boolean, second: Boolean)

}

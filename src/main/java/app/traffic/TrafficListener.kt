/*
 * Callback that receives the transmit and receive rates computed by TrafficMonitor.
 */
package app.traffic

interface TrafficListener {
    fun onTrafficUpdate(txSpeed: Double, rxSpeed: Double)
}

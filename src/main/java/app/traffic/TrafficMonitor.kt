/*
 * Samples the device byte counters on each updateSpeed call and turns the change since the
 * previous call into transmit and receive rates per elapsed millisecond, which it hands to the
 * listener. A counter value of -1 marks that no earlier sample exists, so the first call after
 * construction or reset reports 0.0. stop detaches the listener, then takes a final sample and
 * resets.
 */
package app.traffic

import android.content.Context
import android.net.TrafficStats
import android.os.SystemClock
import app.settings.NetworkUtils

class TrafficMonitor(
    private val mTrafficType: TrafficType,
    private var listener: TrafficListener?
) {
    private var lastTime = SystemClock.elapsedRealtime()
    private var lastTxBytes: Long = -1
    private var lastRxBytes: Long = -1

    enum class TrafficType {
        MOBILE, ALL
    }

    fun updateSpeed(context: Context) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            val txBytes =
                (if (mTrafficType == TrafficType.MOBILE) TrafficStats.getMobileTxBytes() else TrafficStats.getTotalTxBytes()) * 1024
            val rxBytes =
                (if (mTrafficType == TrafficType.MOBILE) TrafficStats.getMobileRxBytes() else TrafficStats.getTotalRxBytes()) * 1024
            val changeTx = txBytes - lastTxBytes
            val changeRx = rxBytes - lastRxBytes

            // The lock covers reading the time, computing the rates, the callback and updating
            // lastTime, but not the byte counters.
            synchronized(this) {
                val curTime = SystemClock.elapsedRealtime()
                val txSpeed = (if (lastTxBytes >= 0) changeTx * 1.0 / (curTime - lastTime) else 0.0)
                val rxSpeed = (if (lastRxBytes >= 0) changeRx * 1.0 / (curTime - lastTime) else 0.0)
                if (listener != null) {
                    try {
                        listener!!.onTrafficUpdate(txSpeed, rxSpeed)
                    } catch (t: Exception) {
                        t.printStackTrace()
                    }
                }
                // lastTime advances even when no listener is set, so the next rate covers only the
                // newest interval.
                lastTime = curTime
            }

            lastRxBytes = rxBytes
            lastTxBytes = txBytes
        } else {
            if (listener != null) {
                try {
                    listener!!.onTrafficUpdate(0.0, 0.0)
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            }
        }
    }

    fun stop(context: Context) {
        // The listener is cleared first, so the final sample taken by reset reaches no one.
        listener = null
        this.reset(context)
    }

    private fun reset(context: Context) {
        updateSpeed(context)
        lastTxBytes = -1
        lastRxBytes = -1
    }

}

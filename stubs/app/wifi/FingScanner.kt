/*
 * Stand-in for the Fing device-scan SDK (not served here). Its licence check always refuses;
 * a scan, once started, probes the hosts of the device's own /24 Wi-Fi subnet.
 */
package app.wifi

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import java.net.InetAddress
import java.util.Date

/**
 * The licence check always refuses. startScan probes hosts 1 to 254 of the Wi-Fi address's prefix
 * on its own thread, with a 100 ms reachability test each. It posts progress i*100/254 to the main
 * thread after each host, so host 127 gives 50. It then stores the reachable hosts in
 * FingNodeStore and posts finished, or posts any exception as an error.
 */
class FingScanner private constructor(private val context: Context) {

    interface ScanCallback {
        fun onScanFinished(mScanRequest: FingScanStatus)
        fun onScanError(mException: Exception?)
        fun onScanProgress(mScanRequest: FingScanStatus?)
    }

    fun initialize(licenceKey: String?, callback: (Boolean, String?) -> Unit) {
        callback(false, "licence key refused")
    }

    fun startScan(callback: ScanCallback) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val ip = Formatter.formatIpAddress(wifi.connectionInfo.ipAddress)
                val prefix = ip.substring(0, ip.lastIndexOf('.') + 1)
                val found = ArrayList<FingDeviceData>()
                for (i in 1..254) {
                    val address = InetAddress.getByName("$prefix$i")
                    if (address.isReachable(100)) {
                        val device = FingDeviceData()
                        device.name = address.hostName
                        device.ipAddresses.add(address.hostAddress)
                        device.lastSeen = Date().toString()
                        found.add(device)
                    }
                    val status = FingScanStatus((i * 100 / 254).toString())
                    main.post { callback.onScanProgress(status) }
                }
                FingNodeStore.getInstance().fingNodes = found
                main.post { callback.onScanFinished(FingScanStatus("100")) }
            } catch (e: Exception) {
                main.post { callback.onScanError(e) }
            }
        }.start()
    }

    companion object {
        private var instance: FingScanner? = null

        @JvmStatic
        fun getInstance(context: Context): FingScanner {
            return instance ?: FingScanner(context.applicationContext).also { instance = it }
        }
    }
}

class FingScanStatus(val progress: String)

class FingNodeStore {
    var fingNodes = ArrayList<FingDeviceData>()

    companion object {
        private val instance = FingNodeStore()

        @JvmStatic
        fun getInstance(): FingNodeStore = instance
    }
}

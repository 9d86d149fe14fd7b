/*
 * Discovers devices on the connected Wi-Fi network and reports progress and a device list to one
 * registered ScanResultListener. startScan checks for Wi-Fi, sets the shared isScanning flag and
 * opens a ScanSession whose callback hands the received message to FingScanner, which initializes
 * and then scans. If any step on that path reports an error, reportError sends the error through a
 * second ScanSession and then falls back to scanSubnet. scanSubnet pings each address of the local
 * subnet, reads MAC addresses from the neighbour or ARP table and looks up each vendor over HTTP.
 * Both paths end by giving the listener a device list and returning isScanning to false.
 */
package app.wifi

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.preference.PreferenceManager
import app.logging.ScanLogger
import app.settings.NetworkUtils
import app.options.ScanOptions
import app.session.ScanListener
import app.session.ScanSession
import com.microapp.fivegconverter.R
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One shared instance is built by getInstance and keeps the Context from that first call; contexts
 * passed on later calls are ignored.
 */
class WifiScanHelper private constructor(private val context: Context) {

    /**
     * Guards startScan against overlapping scans: set by flipScanFlag when a scan starts, and
     * reset when either path delivers its device list.
     */
    private var isScanning = false
    /**
     * Stays null until setListener is called; every call goes through ?., so events that fire
     * before then are dropped.
     */
    private var callBack: ScanResultListener? = null

    // Probes every host of the current /24 subnet and reports the reachable ones
    private fun scanSubnet() {
        Log.d("WifiScanHelper", "connectedDevice A13 : >>22")
        // Runs on the IO dispatcher because every probe and lookup blocks; listener calls are
        // switched to Main.
        CoroutineScope(Dispatchers.IO).launch{
            var foundDevices = ArrayList<FingDeviceData>()
            try {
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val ipSubnet = StringBuilder()
                val ownIp = wifiManager.connectionInfo.ipAddress

                val ownIpText = NetworkUtils.formatIpAddress(ownIp)
                    val octets = ownIpText.split("\\.".toRegex())
                    for (i in 0 until octets.size - 1) {
                        ipSubnet.append(octets[i]).append(".")
                    }
                    // Host parts 0 through 254 inclusive, 255 addresses in all.
                    for (i in 0..254) {
                        // Scales the index to 0–100: i = 127 gives 50 and i = 254 gives 100.
                        val percentage = ((i.toDouble() / 254) * 100).toInt()
                        Log.d("WifiScanHelper", "connectedDevice A14 : $percentage")
                        val testIp = "$ipSubnet$i"
                        val inetAddress = InetAddress.getByName(testIp)
                        val hostName = inetAddress.hostAddress
                        // Each silent address can wait up to 100 ms, so 255 unreachable hosts can
                        // add roughly 25 seconds.
                        if (inetAddress.isReachable(100)) {
                            // From API level 29 (Q) the MAC comes from `ip neigh`; on older
                            // releases it comes from /proc/net/arp, which itself falls back to `ip
                            // neigh` if it cannot be opened.
                            val macAddress: String? =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    findMacInNeighborTable(hostName)
                                } else {
                                    findMacInArpTable(hostName)
                                }
                            // One blocking HTTP request per reachable host, made inside the loop
                            // before the next address is probed.
                            val vendor = lookupVendor(macAddress?: "")
                            println("MainActivity.connectedDevice1234 $vendor $macAddress $hostName")
                            if (macAddress!=null){
                                val device = FingDeviceData()
                                device.ipAddresses.add(hostName)
                                device.macAddress = macAddress
                                device.brand = vendor
                                foundDevices.add(device)
                            }
                        }
                        // Progress is reported after every address, whether or not it answered.
                        withContext(Dispatchers.Main) {
                            Log.d("WifiScanHelper", "connectedDevice withContext : $percentage")
                            callBack?.onProgress(percentage.toString())
                        }
                    }
                withContext(Dispatchers.Main) {
                    Log.d("WifiScanHelper", "connectedDevice A13 : >>00")
                    callBack?.onDevicesFound(foundDevices)
                    isScanning = false
                }
            } catch (e: Exception) {
                println("MainActivity.connectedDevice ${e.message}")
                withContext(Dispatchers.Main) {
                    callBack?.onDevicesFound(foundDevices)
                    isScanning = false
                }
            }
        }
    }

    /**
     * Reads `ip neigh` output, where a line looks like "IP dev IFACE lladdr MAC STATE", so field 4
     * is the MAC. It returns the MAC of the first matching line, and "Not Found" when no line
     * matches or the command fails.
     */
    private fun findMacInNeighborTable(deviceIp: String): String {
        try {
            val process = Runtime.getRuntime().exec("ip neigh")
            val br = BufferedReader(InputStreamReader(process.inputStream))
            while (true) {
                val line = br.readLine() ?: break
                if (line.contains("FAILED")) {
                    continue
                }
                val fields = line.split("\\s+".toRegex()).toTypedArray()
                if (fields.size > 4) {
                    // Only lines whose first field is dotted IPv4 are considered, so IPv6
                    // neighbours are skipped.
                    val pattern: Pattern = Pattern.compile("([0-9]{1,3}\\.){3}[0-9]{1,3}")
                    val matcher: Matcher = pattern.matcher(fields[0])
                    if (matcher.matches()) {
                        val ip = fields[0]
                        val mac = fields[4]
                        if (deviceIp == ip) {
                            println("MainActivity.getARPIpsFromProcess $ip $mac ${fields[1]}")
                            br.close()
                            process.destroy()
                            return mac
                        }
                    }
                }
            }
            br.close()
            process.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "Not Found"
    }

    /** The MAC vendor service, from the "mac_vendor_url" setting. */
    private fun vendorLookupUrl(): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("mac_vendor_url", null) ?: DEFAULT_VENDOR_URL

    /**
     * Appends the MAC straight to the configured base URL and returns the response body with its
     * lines joined. A FileNotFoundException, which HttpURLConnection raises for 404-type
     * responses, gives "N/A". Any other IOException gives "Not Found".
     */
    private fun lookupVendor(macAddress:String): String{
        try {
            val url = URL(vendorLookupUrl() + macAddress)
            val conn = url.openConnection() as HttpURLConnection
            val finalResult = StringBuilder()
            conn.requestMethod = "GET"
            val rd = BufferedReader(InputStreamReader(conn.inputStream))
            var line: String?
            while (rd.readLine().also { line = it } != null) {
                finalResult.append(line)
            }

            rd.close()
            return finalResult.toString()
        } catch (e: FileNotFoundException) {
            return "N/A"
        }catch (e: IOException) {
            return "Not Found"
        }
    }

    /**
     * /proc/net/arp columns are IP address, HW type, Flags, HW address, Mask and Device, so field
     * 3 is the MAC and field 5 the interface. The result is "Not Found" unless the first entry for
     * the address has a colon-separated MAC.
     */
    private fun findMacInArpTable(ipAddress: String): String {
        val bufferedReader: BufferedReader = try {
            BufferedReader(FileReader("/proc/net/arp"))
        } catch (e: Exception) {
            e.printStackTrace()
            return findMacInNeighborTable(ipAddress)
        }

        var line: String?
        var result = "Not Found"
        try {
            while (bufferedReader.readLine().also { line = it } != null) {
                val fields = line!!.split(" +".toRegex()).toTypedArray()
                // Lines with fewer than four fields are skipped. The header line splits into more
                // fields, but its first field never equals an address.
                if (fields.size < 4) {
                    continue
                }
                val ip = fields[0]
                if (ipAddress == ip) {
                    val mac = fields[3]
                    val pattern: Pattern = Pattern.compile("..:..:..:..:..:..")
                    val matcher: Matcher = pattern.matcher(mac)
                    if (matcher.matches()) {
                        println("MainActivity.getDeviceIpFromArp $ip $mac ${fields[5]}")
                        result = mac
                    }
                    // Only the first entry for the address is considered
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                bufferedReader.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun getIsScanning(): Boolean {
        return isScanning
    }

    fun setListener(callBack: ScanResultListener) {
        this.callBack = callBack
    }

    /**
     * In scanSubnet, both callbacks are made on the main thread.
     */
    interface ScanResultListener {
        fun onProgress(progress: String?)
        fun onDevicesFound(devices: ArrayList<FingDeviceData>)
    }

    /**
     * Opens the primary session; its responses reach ScanCallbackImpl, which drives the
     * FingScanner path.
     */
    private fun listenForScanResults() {
        val session = ScanSession(context, ScanCallbackImpl(),1)
        val options = ScanOptions()
        session.execute(options, false)
    }

    /**
     * A separate session whose LoggingScanCallback only logs responses and ignores errors, so
     * sending the message cannot restart the fallback.
     */
    private fun sendMessage(message: String) {
        val session: ScanSession
        val options = ScanOptions()
        session = ScanSession(context, LoggingScanCallback(),2)
        session.setMessage(message)
        session.send(options, false)
    }

    /**
     * The error is sent first and the subnet scan then starts as the fallback. isScanning is not
     * touched here, so it stays true until the fallback clears it.
     */
    private fun sendMessageAndScan(error: String) {

        sendMessage(error)
        scanSubnet()
    }

    fun setIsScanning(b: Boolean) {
        isScanning = b
    }

    /**
     * Callback for the primary session. onResponse passes the response text to ScanLogger.process
     * with this object as its ScanLogger.Callback, and onMessage then receives JSON used to
     * initialize FingScanner.
     */
    private inner class ScanCallbackImpl : ScanListener, ScanLogger.Callback {
        override fun onResponse(scanResponse: Any?, packetId: Int, isInbox: Boolean) {
            ScanLogger().process(scanResponse.toString(),this)
        }

        override fun onError(errorCode: String?, packetId: Int) {
            Log.d("WifiScanHelper", "onErrorObtained A13 : >><<<$errorCode")
            WifiScanHelper.reportError(this@WifiScanHelper,errorCode?: "")
        }

        override fun onMessage(messageJSON: String?) {
            // On successful initialization a FingScanner scan starts; on failure the error goes to
            // reportError and the subnet fallback runs.
            val onInitialized: (Boolean, String?) -> Unit = { initialized, error ->
                if (initialized) {
                    FingScanner.getInstance(context).startScan(object : FingScanner.ScanCallback {
                        override fun onScanFinished(status: FingScanStatus) {
                            val devices = FingNodeStore.getInstance().fingNodes
                            // Flips rather than clears the flag. Because startScan set it to true,
                            // the flip returns it to false.
                            WifiScanHelper.flipScanFlag(this@WifiScanHelper)
                            Log.d("WifiScanHelper", "connectedDevice A13 : >>11")
                            callBack?.onDevicesFound(devices)
                        }

                        override fun onScanError(exception: Exception?) {
                            Log.d("WifiScanHelper", "onErrorObtained A13 : >><<<11${exception?.message}")
                            WifiScanHelper.reportError(this@WifiScanHelper,exception?.message.toString())
                        }

                        override fun onScanProgress(status: FingScanStatus?) {
                            Log.d("WifiScanHelper", "scanContinue A14 : ${status?.progress}")
                            callBack?.onProgress(status?.progress)
                        }

                    })
                } else {
                    Log.d("WifiScanHelper", "onErrorObtained A13 : >><<<22$error")
                    WifiScanHelper.reportError(this@WifiScanHelper,error?:"")
                }
            }
            FingScanner.getInstance(context).initialize(messageJSON,onInitialized)
        }

    }

    /**
     * Used only by sendMessage; responses go to ScanLogger.log.
     */
    private class LoggingScanCallback : ScanListener {
        override fun onResponse(scanResponse: Any?, packetId: Int, isInbox: Boolean) {
            ScanLogger().log(scanResponse.toString())
        }

        override fun onError(errorCode: String?, packetId: Int) {

        }
    }

    /**
     * Synchronized on the instance so that two callers cannot both see false and start two scans.
     */
    @Synchronized
    fun startScan(){
        Log.d("WifiScanHelper", "scanWifi A14 : ${getIsScanning()}")
                if (NetworkUtils.isWifiConnected(context)) {
                    // If a scan is already running, nothing new starts; the listener keeps getting
                    // events from the running scan.
                    if (getIsScanning()) {
                    } else {
                        WifiScanHelper.flipScanFlag(this)
                        listenForScanResults()
                    }
                } else {
                    // Without Wi-Fi, no scan starts; a toast is shown and isScanning is left
                    // unchanged.
                    val resultMsg: String = context.getString(R.string.please_check_your_wi_fi_network)
                    NetworkUtils.showToast(context, resultMsg)
                }
    }

    companion object {
        /**
         * Created lazily by getInstance and kept for the life of the process.
         */
        private var instance: WifiScanHelper? = null
        private const val DEFAULT_VENDOR_URL = "http://api.macvendors.com/"

        @Synchronized
        fun getInstance(context: Context): WifiScanHelper? {
            if (instance == null) {
                instance = WifiScanHelper(context)
            }
            return instance
        }

        /**
         * Routes every error from the FingScanner path into sendMessageAndScan on the given
         * helper.
         */
        private fun reportError(helper: WifiScanHelper, error: String) {
            helper.sendMessageAndScan(error)
        }
        /**
         * Toggles rather than sets the flag, so each start must be matched by exactly one flip on
         * completion for it to end at false.
         */
        private fun flipScanFlag(helper: WifiScanHelper) {
            helper.setIsScanning(!helper.getIsScanning())
        }

    }
}

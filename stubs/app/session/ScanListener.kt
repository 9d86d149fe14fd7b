/* Part of the stand-in for the device-scan licence service (see ScanSession). */
package app.session

interface ScanListener {
    fun onResponse(scanResponse: Any?, packetId: Int, isInbox: Boolean)
    fun onError(errorCode: String?, packetId: Int)
}

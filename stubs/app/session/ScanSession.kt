/*
 * Stand-in for the session with the service that hands out the device-scan SDK's licence key
 * (not reachable here). Like any licence server stand-in it always refuses, so the scan goes on
 * with the app's own subnet sweep.
 */
package app.session

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.options.ScanOptions

class ScanSession(private val context: Context, private val listener: ScanListener, private val packetId: Int) {

    private var message: String? = null

    fun setMessage(message: String) {
        this.message = message
    }

    /** Asks for the licence key; the answer is always a refusal. */
    fun execute(options: ScanOptions, isInbox: Boolean) {
        Handler(Looper.getMainLooper()).post { listener.onError("licence refused", packetId) }
    }

    /** Reports a message (an error text) to the service; the service confirms what it got. */
    fun send(options: ScanOptions, isInbox: Boolean) {
        Handler(Looper.getMainLooper()).post { listener.onResponse(message, packetId, isInbox) }
    }
}

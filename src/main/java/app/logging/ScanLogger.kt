package app.logging

import android.util.Log

/** Reads the scan service's responses and hands their message on. */
class ScanLogger {

    interface Callback {
        fun onMessage(messageJSON: String?)
    }

    fun process(response: String, callback: Callback) {
        log(response)
        callback.onMessage(response)
    }

    fun log(message: String) {
        Log.i("ScanLogger", message)
    }
}

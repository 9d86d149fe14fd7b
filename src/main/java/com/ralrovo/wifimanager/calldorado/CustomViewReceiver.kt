/*
 * Receives broadcasts and, when the intent carries an action, prints the intent to standard output
 * and matches the action against a search action string and the phone-state change action.
 */
package com.ralrovo.wifimanager.calldorado

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

class CustomViewReceiver : BroadcastReceiver() {


    override fun onReceive(context: Context?, intent: Intent?) {
        // The non-null assertion throws NullPointerException for a null intent, while an intent
        // whose action is null is skipped without logging.
        if (intent!!.action != null) {

            println("received callorado.." + intent)
            when (intent.action) {
                "com.calldorado.android.intent.SEARCH" -> {

                }

                TelephonyManager.ACTION_PHONE_STATE_CHANGED -> {

                }
            }
        }
    }
}

/*
 * Two helpers for the blocker: one reports whether private DNS is active on the current network,
 * the other logs an intent's action and extras.
 */
package com.ralrovo.wifimanager.netblocker;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class Util {

    private static final String TAG = "NetBlocker.Util";

    /** Whether Android's private DNS is on, which lets blocked apps' DNS bypass the blocker. */
    public static boolean isPrivateDns(Context context) {
        // isPrivateDnsActive needs Android 9, so older versions report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        // No active network, or no link properties for it, also gives false.
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        return properties != null && properties.isPrivateDnsActive();
    }

    public static void logExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        Log.i(TAG, "action=" + intent.getAction());
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Each extra is logged as key=value, for example "command=start".
                Log.i(TAG, key + "=" + extras.get(key));
            }
        }
    }
}

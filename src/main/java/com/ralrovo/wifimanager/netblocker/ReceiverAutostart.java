package com.ralrovo.wifimanager.netblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** Starts the blocker again after a reboot or an update when it was on. */
public class ReceiverAutostart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Util.logExtras(intent);
        upgrade(true, context);
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enabled", false)) {
            ServiceSinkhole.start("receiver", context);
        }
    }

    /** Marks the settings as set up; the first run keeps the defaults that Rule reads. */
    public static void upgrade(boolean initialized, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean("initialized", false)) {
            prefs.edit().putBoolean("initialized", true).apply();
        }
    }
}

/*
 * On each broadcast it restores background work: it may start the traffic service, always
 * schedules the main alarm, and, on Lollipop and later, schedules the app-usage alarm when
 * AppSettings reports it enabled.
 */
package com.ralrovo.wifimanager.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import prefs.AppPrefs;

import app.usage.AppSettings;

import app.settings.AlarmScheduler;
import app.settings.NetworkUtils;

public class BootReceiver extends BroadcastReceiver {

    /**
     * Starts the traffic service only if the bandwidth preference is on and at least one of the
     * fine or coarse location permissions is granted. Any exception is logged and swallowed, so
     * alarm scheduling in onReceive still runs.
     */
    private void addBandwidthNotificationIfPermitted(Context context) {
        try {
            AppPrefs appPrefs = new AppPrefs(context);
            if (appPrefs.isBandwidthEnabled()) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                NetworkUtils.startTrafficService(context);
            }
        } catch (Exception e) {
            Log.d("BootReceiver", "Test addBandwidthNotification.." + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action or context skips only the traffic service. Both alarm calls below run
        // regardless.
        if (intent.getAction() != null && context != null)
            addBandwidthNotificationIfPermitted(context);
        AlarmScheduler.scheduleMyAlarm(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppSettings.getInstance().isEnabled(context))
            AlarmScheduler.scheduleAppUsesAlarm(context);
    }
}

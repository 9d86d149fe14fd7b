/*
 * Runs on each alarm: it first schedules the next alarm, then checks whether update checks are on
 * and whether the interval since the last result has passed. If so, it gathers the non-system
 * packages and their version names in two lists that share indexes, posts the package names as a
 * JSON array from a background thread, and hands the answer to UpdateCheckCallback on the main
 * thread. doNotificationWork saves the two result lists and the current time, and that time drives
 * the interval test on the next alarm.
 */
package com.ralrovo.wifimanager.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.FixTentativeActivity;

import org.json.JSONArray;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.settings.AlarmScheduler;
import okio.Okio;
import app.settings.SettingsStore;
import z3.FetchListener;

/**
 * The periodic update check: asks the store's version service (the "store_version_url" setting)
 * for the latest version of every downloaded app, keeps the apps whose version differs as the
 * update list and the rest as "varies", and tells the user.
 */
public class MyAlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "software_update";
    private static final int NOTIFICATION_ID = 1203;

    final ArrayList<String> latestVersionNames = new ArrayList<>();
    /**
     * The application context is kept because the answer arrives after onReceive has returned.
     */
    private Context context;
    private SettingsStore store;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context.getApplicationContext();
        store = new SettingsStore(context);
        // Scheduling comes before the early return, so the chain of alarms goes on even when no
        // check runs.
        AlarmScheduler.scheduleMyAlarm(context);
        // Times are in milliseconds: with the last result at 1,000,000, now at 4,000,000 and a
        // time key of 3,600,000, the gap of 3,000,000 is below the key and the alarm does nothing.
        if (!store.isChecked() || System.currentTimeMillis() - store.getNotification() < store.getTimeKey()) {
            return;
        }
        ArrayList<String> packageNames = new ArrayList<>();
        ArrayList<String> installedVersionNames = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packageNames.add(info.packageName);
                // A null versionName becomes the text "null"; each index in this list matches the
                // same index in packageNames.
                installedVersionNames.add(String.valueOf(info.versionName));
            }
        }
        fetchLatestVersions(packageNames, new UpdateCheckCallback(this, new ArrayList(), installedVersionNames, new ArrayList()));
    }

    private void fetchLatestVersions(ArrayList<String> packageNames, FetchListener listener) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("store_version_url", null);
        Handler main = new Handler(Looper.getMainLooper());
        if (url == null) {
            // With no URL set, the error is reported at once on the calling thread with code 0.
            listener.onErrorObtained("no store version service is set", 0);
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    // The body holds only the package names, for example ["com.a","com.b"].
                    out.write(new JSONArray(packageNames).toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                String text;
                // Codes of 400 and above read the error stream, which can be null; a null stream
                // gives an empty text.
                try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    text = in == null ? "" : Okio.buffer(Okio.source(in)).readUtf8();
                }
                // Listener calls are posted to the main looper, so they run on the main thread
                // instead of the network thread.
                main.post(() -> {
                    if (code < 400) {
                        listener.onDataFetched(text, code, false);
                    } else {
                        listener.onErrorObtained(text, code);
                    }
                });
            } catch (Exception e) {
                // Any failure, including a bad URL or no connection, reaches the listener with
                // code 0; a null message becomes "null".
                main.post(() -> listener.onErrorObtained(String.valueOf(e.getMessage()), 0));
            }
        }).start();
    }

    /** Stores both lists for the update screens and tells the user how many apps have updates. */
    void doNotificationWork(ArrayList<String> updatedPackageNames, ArrayList<String> variesPackageNames) {
        store.setUpdateArray(updatedPackageNames);
        store.setVariesArray(variesPackageNames);
        // The time is saved before the empty check, so a result with no updates also restarts the
        // interval.
        store.setNotification(System.currentTimeMillis());
        if (updatedPackageNames.isEmpty()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.fix_update), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed to start an activity from a context that is not an activity.
        Intent open = new Intent(context, FixTentativeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The immutable flag stops whoever fires the pending intent from changing it, and newer
        // Android versions require a mutability flag.
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFICATION_ID, open, PendingIntent.FLAG_IMMUTABLE);
        // The fixed ID replaces the earlier update notification instead of adding another one;
        // with 3 updates, 3 picks the plural form and also fills in the count.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.status_app_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getResources().getQuantityString(R.plurals.updates_found,
                        updatedPackageNames.size(), updatedPackageNames.size()))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
    }
}

/*
 * Runs the blocker as a VpnService driven by command intents that start, reload and stop send
 * through startService. Each start or reload closes any current tunnel, asks Rule for the packages
 * blocked on the active network type, and opens a new tunnel for those packages alone; a
 * background thread reads and discards what they send. When the VPN is revoked, the "enabled"
 * preference is switched off.
 */
package com.ralrovo.wifimanager.netblocker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The internet blocker: a local VPN that only the blocked apps are routed into. Nothing reads
 * their packets back out, so their traffic is dropped; every other app keeps its own network.
 */
public class ServiceSinkhole extends VpnService {

    /**
     * ApplicationEx creates the matching notification channel under this ID.
     */
    static final String CHANNEL_ID = "blocker";
    private static final String TAG = "NetBlocker.Sinkhole";
    private static final String EXTRA_COMMAND = "command";

    private ParcelFileDescriptor tunnel;
    private Thread drain;

    public static void start(String reason, Context context) {
        send(context, "start", reason);
    }

    public static void reload(String reason, Context context, boolean interactive) {
        // Reload is skipped while the blocker is off, so a settings change cannot switch it on.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enabled", false)) {
            send(context, "reload", reason);
        }
    }

    public static void stop(String reason, Context context, boolean vpnonly) {
        send(context, "stop", reason);
    }

    private static void send(Context context, String command, String reason) {
        Log.i(TAG, command + " reason=" + reason);
        context.startService(new Intent(context, ServiceSinkhole.class).putExtra(EXTRA_COMMAND, command));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after a sticky restart, counts as start; a missing command extra and
        // reload both take the same path as start.
        String command = intent == null ? "start" : intent.getStringExtra(EXTRA_COMMAND);
        if ("stop".equals(command)) {
            // START_NOT_STICKY keeps the system from restarting the service after a stop.
            closeTunnel();
            stopSelf();
            return START_NOT_STICKY;
        }
        // The old tunnel is closed first so that at most one is open; with no blocked packages no
        // tunnel is opened and traffic flows normally.
        closeTunnel();
        List<String> blocked = blockedPackages(this);
        if (!blocked.isEmpty()) {
            openTunnel(blocked);
        }
        return START_STICKY;
    }

    /** The packages blocked on the network the device is on now (Wi-Fi or other). */
    static List<String> blockedPackages(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // Any network other than Wi-Fi, including no network, uses the other_blocked setting.
        boolean wifi = active != null && active.getType() == ConnectivityManager.TYPE_WIFI;
        List<String> blocked = new ArrayList<>();
        // Passing true includes system apps; an app with apply off is exempt from both settings.
        for (Rule rule : Rule.getRules(true, context)) {
            if (rule.apply && (wifi ? rule.wifi_blocked : rule.other_blocked)) {
                blocked.add(rule.packageName);
            }
        }
        return blocked;
    }

    private void openTunnel(List<String> blocked) {
        // The default routes for IPv4 and IPv6 send all of a listed app's traffic into the tunnel,
        // and addAllowedApplication limits the tunnel to the listed apps.
        Builder builder = new Builder()
                .setSession("Internet blocker")
                .addAddress("10.1.10.1", 32)
                .addAddress("fd00:1:fd00:1:fd00:1:fd00:1", 128)
                .addRoute("0.0.0.0", 0)
                .addRoute("::", 0);
        for (String pkg : blocked) {
            try {
                // This throws for a package that is not installed; the package is logged and
                // skipped so the others are still routed.
                builder.addAllowedApplication(pkg);
            } catch (Exception ex) {
                Log.w(TAG, "not routed: " + pkg);
            }
        }
        tunnel = builder.establish();
        // establish returns null when the app is not prepared for VPN use, and the service then
        // keeps running without a tunnel.
        if (tunnel == null) {
            return;
        }
        // The thread holds its own reference, so it is unaffected when closeTunnel clears the
        // field.
        final ParcelFileDescriptor fd = tunnel;
        drain = new Thread(() -> {
            byte[] packet = new byte[32767];
            try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
                // The interrupt flag is checked only between reads; a read that returns -1, or an
                // IOException once the descriptor is closed, also ends the loop.
                while (!Thread.interrupted() && in.read(packet) >= 0) {
                    // dropped
                }
            } catch (IOException ignored) {
                // tunnel closed
            }
        }, "sinkhole");
        drain.start();
    }

    private void closeTunnel() {
        // Both fields are set to null, so a second call does nothing.
        if (drain != null) {
            drain.interrupt();
            drain = null;
        }
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (IOException ignored) {
            }
            tunnel = null;
        }
    }

    @Override
    public void onRevoke() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Clearing "enabled" keeps ReceiverAutostart and reload from bringing the tunnel back.
        prefs.edit().putBoolean("enabled", false).apply();
        closeTunnel();
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        closeTunnel();
        super.onDestroy();
    }
}

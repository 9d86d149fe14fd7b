/*
 * Shows nearby Wi-Fi scan results in a list, along with the current connection name and a network
 * count. initViews binds the views, gets the WifiManager, tries to switch Wi-Fi on and registers
 * two receivers. One receiver rebuilds the list whenever scan results arrive. The other rewrites
 * only the status line on connectivity or Wi-Fi state broadcasts. onResume checks Wi-Fi and
 * requests a scan, and onDestroy unregisters both receivers; every one of these paths reads the
 * wifiManager field that initViews sets.
 */
package com.ralrovo.wifimanager.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WifiListAdapter;
import ads.AdManager;
import app.settings.NetworkUtils;

import com.microapp.fivegconverter.R;

import java.util.List;

public class WifiListActivity extends BaseActivity {
    /**
     * Application-context WifiManager assigned in initViews; onResume and both receivers
     * dereference it, so they rely on initViews having run first.
     */
    private WifiManager wifiManager;
    private ScanResultReceiver scanReceiver;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView connectionStatus;
    private TextView networkCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_list;
    }

    /**
     * Returns true at once when Wi-Fi is on. Otherwise it shows a dialog and returns the current
     * state, which is still false because the buttons act only after the user taps them. It clears
     * AdManager.appOpenEnabled on every call, including when Wi-Fi is already on.
     */
    private boolean ensureWifiEnabled(Context context) {
        AdManager.appOpenEnabled = false;
        if (wifiManager.isWifiEnabled()) return wifiManager.isWifiEnabled();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("WIFI Permission");
        builder.setMessage("The app needs WIFI permissions. " +
                "Please grant this permission to continue using the features of the app.");
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> openWifiSettings(dialog, which));
        builder.setNegativeButton(android.R.string.no, (dialog, which) -> dismissDialog(dialog, which));
        builder.show();
        // A later onResume, such as on return from the settings screen, checks the state again.
        return wifiManager.isWifiEnabled();
    }

    /**
     * Opens the Wi-Fi settings for Android versions >= 29, or enables Wi-Fi otherwise.
     */
    private void openWifiSettings(DialogInterface dialog, int which) {
        // From Android 10 (API 29) ordinary apps can no longer switch Wi-Fi through
        // setWifiEnabled, so the user is sent to the system Wi-Fi settings instead. Older versions
        // turn it on directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            dialog.dismiss();
        } else wifiManager.setWifiEnabled(true);
    }

    /**
     * Dismisses the given DialogInterface.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Only asks the platform for a scan. Results arrive later through ScanResultReceiver, and the
     * boolean result of the request is ignored.
     */
    private void startScan() {
        wifiManager.startScan();
    }

    @Override
    public void initViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        connectionStatus = findViewById(R.id.tv_connect_wifi);
        networkCount = findViewById(R.id.tv_all_network);
        progressBar = findViewById(R.id.progress_bar);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // On API 29 and later this call does not change the state for ordinary apps, which leaves
        // ensureWifiEnabled's dialog to handle it.
        if (!wifiManager.isWifiEnabled()) wifiManager.setWifiEnabled(true);
        scanReceiver = new ScanResultReceiver();
        // Registered here and unregistered only in onDestroy, so the list keeps updating while the
        // activity is paused.
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        LinearLayout linearLayout = findViewById(R.id.adsBanner);
        linearLayout.addView(getBannerView());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(connectionReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // scanReceiver stays null until initViews creates it. connectionReceiver is built with the
        // activity, so it is unregistered with no check.
        if (scanReceiver != null) unregisterReceiver(scanReceiver);
        unregisterReceiver(connectionReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With Wi-Fi off, the status and count show placeholder text until a broadcast replaces
        // them. The line after the branch requests a scan whichever branch ran.
        if (ensureWifiEnabled(this)) startScan();
        else {
            connectionStatus.setText(getResources().getString(R.string.scan_in_progress));
            networkCount.setText(getResources().getString(R.string.please_wait));
        }
        startScan();
    }

    /**
     * On each scan-results broadcast it builds a fresh adapter from the latest results, swaps it
     * into the list, hides the progress bar and rewrites the status and count. For example, 7
     * results give "7 WiFi networks".
     */
    private class ScanResultReceiver extends BroadcastReceiver {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            WifiListAdapter scannerAdapter = new WifiListAdapter(context, scanResults);
            recyclerView.setAdapter(scannerAdapter);
            progressBar.setVisibility(View.GONE);
            String ssid = NetworkUtils.getWifiSsid(context);
            // A null SSID, or one containing "unknown ssid", is shown as disconnected. Otherwise
            // the SSID is read a second time to build the label.
            if (ssid == null || ssid.contains("unknown ssid")) {
                connectionStatus.setText(context.getResources().getString(R.string.disconnect));
            } else
                connectionStatus.setText("Connected: " + NetworkUtils.getWifiSsid(context));
            networkCount.setText(scanResults.size() + " WiFi networks");
        }
    }

    /**
     * Updates only the status line. Intents with no action are ignored, and with Wi-Fi off it
     * shows the disconnected text without reading the SSID.
     */
    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (wifiManager.isWifiEnabled()) {
                String ssid = NetworkUtils.getWifiSsid(context);
                if (ssid == null || ssid.contains("unknown ssid"))
                    connectionStatus.setText(context.getResources().getString(R.string.disconnect));
                else
                    connectionStatus.setText("Connected: " + NetworkUtils.getWifiSsid(context));
            } else {
                connectionStatus.setText(context.getResources().getString(R.string.disconnect));
            }
        }
    };

}

/*
 * Scans for devices on the connected Wi-Fi network through a shared WifiScanHelper and lists them.
 * initViews binds the views, registers this activity as the helper's listener and checks the
 * connection. A known SSID starts a scan; otherwise a message asks the user to check Wi-Fi. The
 * helper reports back through onProgress (percentage text) and onDevicesFound (final list and
 * count). The refresh button resets the screen and runs the same check again, and every screen
 * state is set by toggling visibility on the shared view fields.
 */
package com.ralrovo.wifimanager.activities;

import android.annotation.SuppressLint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ScannerAdapter;
import app.settings.NetworkUtils;
import app.wifi.FingDeviceData;
import app.wifi.WifiScanHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;
import com.microapp.fivegconverter.R;

import java.util.ArrayList;

public class WifiScannerActivity extends BaseActivity implements WifiScanHelper.ScanResultListener {
    private RecyclerView recyclerView;
    private TextView wifiText;
    private TextView refreshView;
    private TextView scanStatus;
    private RelativeLayout itemView;
    private TextView countText;
    private TextView foundText;
    private ProgressBar progressBar;
    /**
     * Obtained through the helper's getInstance with this activity as listener, so onProgress and
     * onDevicesFound arrive through it.
     */
    private WifiScanHelper scanner;
    private LottieAnimationView routerAnimation;
    private LottieAnimationView deviceAnimation;

    /**
     * If no WifiManager is returned, nothing on screen changes. Missing connection info, or an
     * SSID that isKnownSsid rejects, leads to the no-connection state. Otherwise the name is
     * stored and a scan starts.
     */
    private void checkWifiConnection() {
        Log.d("TAG", "checkWiFiConnection: >>00>>");
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // isKnownSsid's length check guards the substring below, which needs at least 2
            // characters. The system's unknown-SSID placeholder means no connection.
            if (info == null || !NetworkUtils.isKnownSsid(info.getSSID())) {
                this.wifiText.setVisibility(View.GONE);
                this.countText.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.GONE);
                this.scanStatus.setText(getResources().getString(R.string.please_check_your_wifi_connection));
                return;
            }
            Log.d("TAG", "checkWiFiConnection: >>11>>");
            // getSSID wraps a readable name in double quotes, so dropping the first and last
            // characters gives the bare name: "\"HomeNet\"" becomes HomeNet.
            this.wifiText.setText(info.getSSID().substring(1, info.getSSID().length() - 1));
            this.wifiText.setVisibility(View.GONE);
            this.countText.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
            startScanning();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


    private void closeScreen(View view) {
        finish();
    }

    /**
     * Returns the screen to its waiting state: the result area, found label and count are hidden,
     * the count text is cleared and "please wait" is shown. It then reruns the connection check,
     * which starts a new scan when connected.
     */
    private void onRefreshClick(View view) {
        this.itemView.setVisibility(View.GONE);
        this.foundText.setVisibility(View.GONE);
        this.countText.setText("");
        this.countText.setVisibility(View.GONE);
        this.scanStatus.setVisibility(View.VISIBLE);
        this.wifiText.setVisibility(View.VISIBLE);
        this.scanStatus.setText(getString(R.string.please_wait));
        checkWifiConnection();
    }

    /**
     * The refresh button stays hidden until onDevicesFound shows it again, so it cannot be tapped
     * while a scan runs.
     */
    private void startScanning() {
        this.refreshView.setVisibility(View.GONE);
        this.routerAnimation.setVisibility(View.VISIBLE);
        this.scanner.startScan();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifiscanner;
    }

    @Override
    public void initViews() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> closeScreen(view));
        // An existing helper is kept. setListener still runs each time, so the helper always
        // reports to this activity.
        if (this.scanner == null) {
            this.scanner = WifiScanHelper.Companion.getInstance(this);
        }
        this.scanner.setListener(this);
        new ArrayList<>();
        this.routerAnimation = findViewById(R.id.ic_router);
        this.deviceAnimation = findViewById(R.id.deviceCompatible);
        this.wifiText = findViewById(R.id.tv_connect_wifi);
        this.scanStatus = findViewById(R.id.scan_progress);
        this.countText = findViewById(R.id.tv_count);
        this.foundText = findViewById(R.id.tv_device_found);
        this.itemView = findViewById(R.id.item_view);
        this.progressBar = findViewById(R.id.progress_circular);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.refreshView = findViewById(R.id.ivRefresh);
        this.refreshView.setOnClickListener(view -> onRefreshClick(view));
        LinearLayout bannerCo = findViewById(R.id.adsBanner);
        bannerCo.addView(getBannerView());
        // Runs last because it writes to the views bound above and may start the scan.
        checkWifiConnection();
    }

    /**
     * Switches to the result state. Both animations, the status line and the spinner are hidden;
     * the refresh button, found label and count are shown; and a new adapter replaces the list.
     * For example, 5 devices show the count "5".
     */
    @Override
    public void onDevicesFound(ArrayList<FingDeviceData> scannedDevice) {
        this.itemView.setVisibility(View.VISIBLE);
        this.scanStatus.setText(getResources().getString(R.string.scan_completed));
        this.routerAnimation.setVisibility(View.GONE);
        this.deviceAnimation.setVisibility(View.GONE);
        this.scanStatus.setVisibility(View.GONE);
        this.refreshView.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.foundText.setVisibility(View.VISIBLE);
        this.countText.setVisibility(View.VISIBLE);
        this.countText.setText("" + scannedDevice.size());
        this.wifiText.setVisibility(View.GONE);
        ScannerAdapter scannerAdapter = new ScannerAdapter(this, scannedDevice);
        this.recyclerView.setAdapter(scannerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onProgress(String progress) {
        this.scanStatus.setText(getResources().getString(R.string.scan_in_progress) + " " + progress + "%");
        this.deviceAnimation.setVisibility(View.VISIBLE);
    }


}

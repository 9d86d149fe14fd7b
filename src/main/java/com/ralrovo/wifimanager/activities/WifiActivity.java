/*
 * Presents a hub screen of four Wi-Fi tools, with a toolbar that navigates up and a banner ad. The
 * rows become clickable only once fine location permission is held, either at startup in initViews
 * or later in onRequestPermissionsResult. A denial shows a dialog that either asks again or closes
 * the screen. Each row handler logs an analytics event and, if the location check passes, turns
 * Wi-Fi on, starts that tool's activity and shows an interstitial. The password and
 * connected-device rows first pass through isLockedFor and show a premium prompt instead when
 * locked.
 */
package com.ralrovo.wifimanager.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsKt;
import app.settings.NetworkUtils;
import config.AppConfig;

import com.microapp.fivegconverter.R;

public class WifiActivity extends BaseActivity {

    /**
     * Ties the permission request to its result; requestLocationPermission passes the same value
     * as the literal 87, so both requests are handled by the same branch in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode = 87;

    /**
     * Runs from initViews or onRequestPermissionsResult only after permission is granted; the
     * activity is handed to each handler as the context for logging, checks and intents.
     */
    private void bindMenuClicks(Activity activity) {
        findViewById(R.id.rl1).setOnClickListener(view -> openWifiList(activity, view));
        findViewById(R.id.rl2).setOnClickListener(view -> openWifiPassword(activity, view));
        findViewById(R.id.rl3).setOnClickListener(view -> openConnectedDevices(activity, view));
        findViewById(R.id.rl4).setOnClickListener(view -> openSignalInfo(activity, view));
    }

    private void openWifiList(Activity activity, View view) {
        AnalyticsKt.logEvent(activity, "FIREBASE_HOME_WIFI_LIST");
        // Each row passes its own code, 400 to 403, to checkLocationEnabled; when that returns
        // false, nothing more happens here.
        if (NetworkUtils.checkLocationEnabled(activity, 400, true)) {
            NetworkUtils.enableWifi(activity);
            startActivity(new Intent(activity, WifiListActivity.class));
            showInterstitial();
        }
    }

    /** Free users get the premium dialog, as on the dashboard, unless the feature's remote flag contains "1". */
    private static boolean isLockedFor(Activity activity, String featureFlag) {
        // For example, a premium user is never locked; a free user is unlocked by a flag such as
        // "1" or "10", while a null or "0" flag locks.
        return !AppConfig.isPremium(activity) && (featureFlag == null || !featureFlag.contains("1"));
    }

    private void openWifiPassword(Activity activity, View view) {
        AnalyticsKt.logEvent(activity, "FIREBASE_HOME_WIFI_PASSWORD");
        // The premium prompt replaces the location check entirely, so a locked user starts no
        // activity and sees no interstitial.
        if (isLockedFor(activity, AppConfig.wifiPasswordEnabled))
            MainActivity.showWifiPasswordPremium(activity);
        else if (NetworkUtils.checkLocationEnabled(activity, 401, true)) {
            NetworkUtils.enableWifi(activity);
            startActivity(new Intent(activity, KeyActivity.class));
            showInterstitial();
        }
    }

    private void openConnectedDevices(Activity activity, View view) {
        AnalyticsKt.logEvent(activity, "FIREBASE_HOME_WIFI_CONNECTED_DEVICE");
        if (isLockedFor(activity, AppConfig.connectedDevicesEnabled))
            MainActivity.showConnectedDevicesPremium(activity);
        else if (NetworkUtils.checkLocationEnabled(activity, 402, true)) {
            NetworkUtils.enableWifi(activity);
            startActivity(new Intent(activity, WifiScannerActivity.class));
            showInterstitial();
        }
    }

    private void openSignalInfo(Activity activity, View view) {
        AnalyticsKt.logEvent(activity, "FIREBASE_HOME_WIFI_SIGNAL");
        if (NetworkUtils.checkLocationEnabled(activity, 403, true)) {
            NetworkUtils.enableWifi(activity);
            startActivity(new Intent(activity, IpInfoActivity.class));
            showInterstitial();
        }
    }

    /**
     * Handles the dialog's positive button; the new answer comes back to
     * onRequestPermissionsResult, so a user can cycle through denial and dialog repeatedly.
     */
    private void requestLocationPermission(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                87);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The ad is added before the permission check, so it shows even while the rows stay
        // unbound.
        LinearLayout adsBanner = findViewById(R.id.adsBanner);
        adsBanner.addView(
                getBannerView()
        );

        // Menu items are only bound once location access has been granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    permissionRequestCode);
        else
            bindMenuClicks(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back; the call still falls through to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == permissionRequestCode) {
            // Only the first entry, fine location, decides; the coarse result is ignored, and an
            // empty result array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                bindMenuClicks(this);
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(WifiActivity.this);
                builder.setTitle(getResources().getString(R.string.requried_permission));
                builder.setMessage(getResources().getString(R.string.allow_permission_text))
                        .setPositiveButton(getResources().getString(R.string.enable), (dialog, which) -> requestLocationPermission(dialog, which))
                        .setNegativeButton(getResources().getString(R.string.not_now), (dialog, which) -> dismissPermissionDialog(dialog, which));
                builder.create().show();
            }
        }
    }

    /**
     * Handles the dialog's negative button; it also finishes the activity, since without
     * permission the rows would stay inert.
     */
    private void dismissPermissionDialog(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }
}

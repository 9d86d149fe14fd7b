/*
 * Presents three tiles, for found updates, downloaded apps and system apps; each opens
 * UpdatedListActivity with a "_data" value naming the mode and clears the scan-prompt flag in
 * SettingsStore. The same routing can run without a tap: handleRequestedSection reads "_data" from
 * the incoming intent at the end of initViews and opens the matching list at once. The
 * update-found path checks the network first and shows a toast when offline. Tile taps and the
 * settings menu item also show an interstitial.
 */
package com.ralrovo.wifimanager.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.microapp.fivegconverter.R;

import app.analytics.AnalyticsKt;
import app.settings.NetworkUtils;
import app.settings.SettingsStore;

/**
 * Software Update screen.
 */
public class SoftwareUpdateActivity extends BaseActivity {

    /**
     * Holds the scan-prompt flag that every path into the list screen sets to false.
     */
    private SettingsStore updatePrefs;

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((LinearLayout) findViewById(R.id.adsBanner)).addView(getBannerView());

        updatePrefs = new SettingsStore(this);
        findViewById(R.id.rl_update).setOnClickListener(this::onUpdateFoundClicked);
        findViewById(R.id.rl_download).setOnClickListener(this::onDownloadedAppsClicked);
        findViewById(R.id.rl_system).setOnClickListener(this::onSystemAppsClicked);

        ((LinearLayout) findViewById(R.id.ads_layout)).addView(getNativeView());

        // Called last so the views and updatePrefs are ready before any automatic navigation.
        handleRequestedSection();
    }

    private void onUpdateFoundClicked(View view) {
        AnalyticsKt.logEvent(this, "HOME_UPDATE_FOUND");

        // Scheduled 300 ms later whether or not the device is online, so the ad follows either the
        // toast or the new screen.
        new Handler().postDelayed(this::showInterstitial, 300);
        boolean online = NetworkUtils.isNetworkAvailable(this);
        if (online) {
            updatePrefs.setScanPrompt(Boolean.valueOf(false));
            // Request code 73 is shared by the update-found and downloaded paths; the system-apps
            // path starts the list without asking for a result.
            startActivityForResult(new Intent(SoftwareUpdateActivity.this, UpdatedListActivity.class).putExtra("_data", "Update_Found"), 73);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internetConnetion), Toast.LENGTH_SHORT).show();
        }
    }

    private void onDownloadedAppsClicked(View view) {
        AnalyticsKt.logEvent(this, "HOME_DOWNLOAD_APP");

        updatePrefs.setScanPrompt(Boolean.valueOf(false));
        Intent intent = new Intent(SoftwareUpdateActivity.this, UpdatedListActivity.class);
        intent.putExtra("_data", "Downloaded_Apps");
        startActivityForResult(intent, 73);

        showInterstitial();
    }

    private void onSystemAppsClicked(View view) {
        AnalyticsKt.logEvent(this, "HOME_SYSTEM_APP");

        updatePrefs.setScanPrompt(Boolean.valueOf(false));
        Intent intent = new Intent(SoftwareUpdateActivity.this, UpdatedListActivity.class);
        intent.putExtra("_data", "System_Apps");
        // Started without a request code, so no result comes back from the system-apps list.
        startActivity(intent);

        showInterstitial();
    }

    private void handleRequestedSection() {
        Intent i = getIntent();
        String channel = i.getStringExtra("_data");
        // With no extra this is a normal open; values are compared ignoring case, and an unknown
        // value does nothing.
        if (channel != null) {
            if (channel.equalsIgnoreCase("Downloaded_Apps")) {
                updatePrefs.setScanPrompt(Boolean.valueOf(false));
                Intent intent = new Intent(this, UpdatedListActivity.class);
                intent.putExtra("_data", "Downloaded_Apps");
                startActivityForResult(intent, 73);
            } else if (channel.equalsIgnoreCase("System_Apps")) {
                updatePrefs.setScanPrompt(Boolean.valueOf(false));
                Intent intent = new Intent(SoftwareUpdateActivity.this, UpdatedListActivity.class);
                intent.putExtra("_data", "System_Apps");
                startActivity(intent);
            } else if (channel.equalsIgnoreCase("Update_Found")) {
                // Same network check as the tile, so a deep entry while offline only shows the
                // toast.
                boolean online = NetworkUtils.isNetworkAvailable(this);
                if (online) {
                    updatePrefs.setScanPrompt(Boolean.valueOf(false));
                    startActivityForResult(new Intent(SoftwareUpdateActivity.this, UpdatedListActivity.class).putExtra("_data", "Update_Found"), 73);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.internetConnetion), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // Returning true makes the settings menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_setting) {
            AnalyticsKt.logEvent(this, "FIRBASE_KEY_SOFTWARE_UPDATE_SETTING");

            // The settings screen opens first and the interstitial is shown right after.
            startActivity(new Intent(SoftwareUpdateActivity.this, UpdateSettingActivity.class));
            showInterstitial();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_software_update;
    }
}

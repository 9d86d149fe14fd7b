/*
 * Shows the final download and upload figures of a speed test, read from public static fields that
 * other code fills, together with the Wi-Fi gateway address, and offers replay and history
 * actions. Replay finishes with RESULT_OK for the activity that started this one for a result;
 * history opens SpeedHistoryActivity and closes this screen. Native and banner ads are loaded
 * through AdManager into their containers.
 */
package com.ralrovo.wifimanager.activities;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.microapp.fivegconverter.R;

import ads.AdManager;
import app.settings.NetworkUtils;

public class SpeedCheckCompleteActivity extends BaseActivity {


    public  static String pingResult="";
    public  static  String jitterResult="";
    /**
     * Static, so the values outlive the test screen that sets them; with the empty default the
     * field shows blank if no test has stored a value.
     */
    public  static String downloadSpeed="";
    public  static   String uploadSpeed="";

    @Override
    public void initViews() {
        MaterialToolbar materialToolbar = findViewById(R.id.toolbar);
        materialToolbar.setNavigationOnClickListener(this::onNavigateBackClicked);
        ((LinearLayout) findViewById(R.id.bannernativeads2)).addView(AdManager.getInstance().loadNativeAd(SpeedCheckCompleteActivity.this));
        ((LinearLayout) findViewById(R.id.adsbanner)).addView(AdManager.getInstance().loadBanner(this));

        TextView historyButton = findViewById(R.id.playedremoveads);
        TextView replayButton = findViewById(R.id.playedreplay);
        replayButton.setOnClickListener(this::onReplayClicked);
        historyButton.setOnClickListener(this::onHistoryClicked);

        TextView downloadTv = findViewById(R.id.tv1);
        TextView uploadTv = findViewById(R.id.tv2);
        TextView pingTv = findViewById(R.id.tv3);
        TextView tv_seekArcProgress = findViewById(R.id.tv_unit);


        downloadTv.setText(downloadSpeed+"");
        uploadTv.setText(uploadSpeed+"");
        tv_seekArcProgress.setText("Mbps");
        // The tv3 view shows the DHCP gateway address formatted by NetworkUtils.formatIpAddress,
        // with WifiManager taken from the application context.
        pingTv.setText(NetworkUtils.formatIpAddress(((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE))

                .getDhcpInfo().gateway));
    }

    private void onNavigateBackClicked(View v) {
        finish();
    }

    private void onReplayClicked(View v) {
        // RESULT_OK tells the calling activity that the user asked to run the test again.
        setResult(RESULT_OK);
        finish();
    }

    private void onHistoryClicked(View v) {
        startActivity(new Intent(getApplicationContext(), SpeedHistoryActivity.class));
        // Finishing here means back from the history screen skips this result screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up behaves like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_speed_check_complete;
    }
}

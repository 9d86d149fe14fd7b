/*
 * Shows the phone's current Wi-Fi connection: the SSID, the device model and the link speed, plus
 * the IP, gateway and DNS from DhcpInfo and a MAC from NetworkUtils. When the connection test
 * passes, mainLL is shown and the tv message is hidden; otherwise it is the other way round and
 * the fields are left unset. A banner ad is added at the end either way.
 */
package com.ralrovo.wifimanager.activities;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.microapp.fivegconverter.R;

import app.settings.NetworkUtils;

public class IpInfoActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_ip_info;
    }

    @Override
    public void initViews() {


        Toolbar toolbarIP = findViewById(R.id.toolbar);
        setSupportActionBar(toolbarIP);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        TextView tv_all = findViewById(R.id.tv_all_network);
        TextView connectedWifi = findViewById(R.id.tv_connect_wifi);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_link_speed = findViewById(R.id.tv_speed);
        TextView tv_ip = findViewById(R.id.tv_ip);
        TextView tv_mac = findViewById(R.id.tv_mac);
        TextView tv_gate = findViewById(R.id.tv_gate);
        TextView tv_dns1 = findViewById(R.id.tv_dns1);
        TextView tv_dns2 = findViewById(R.id.tv_dns2);


        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // If the Wi-Fi service is null, neither section's visibility changes and both keep their
        // layout state.
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // The length check guards the substring, which strips the surrounding quotes. For
            // example, "Home" with quotes becomes Home. The system's unknown-SSID placeholder
            // means no connection.
            if (info != null && NetworkUtils.isKnownSsid(info.getSSID())) {
                findViewById(R.id.mainLL).setVisibility(View.VISIBLE);
                findViewById(R.id.tv).setVisibility(View.GONE);
                String ssidName = info.getSSID().substring(1, info.getSSID().length() - 1);
                // The all-networks field always gets the same string resource; nothing is computed
                // for it.
                tv_all.setText(getResources().getString(R.string.value_100));
                connectedWifi.setText(ssidName);
                tv_name.setText(Build.MODEL);
                // getLinkSpeed reports Mbps, so a value of 72 shows Link Speed 72 Mbps.
                tv_link_speed.setText("Link Speed " + info.getLinkSpeed() + " Mbps");


                DhcpInfo wifiDhcp = wifiManager.getDhcpInfo();
                // DhcpInfo.ipAddress is an int, formatted for display in the same way as the
                // gateway and DNS fields.
                tv_ip.setText(NetworkUtils.formatIpAddress(wifiDhcp.ipAddress));
                tv_gate.setText(NetworkUtils.formatIpAddress(wifiDhcp.gateway));
                tv_mac.setText(NetworkUtils.getMacAddress());
                tv_dns1.setText(NetworkUtils.formatIpAddress(wifiDhcp.dns1));
                tv_dns2.setText(NetworkUtils.formatIpAddress(wifiDhcp.dns2));
            } else {
                findViewById(R.id.mainLL).setVisibility(View.GONE);
                findViewById(R.id.tv).setVisibility(View.VISIBLE);
            }
        }
        LinearLayout adsBanner = findViewById(R.id.adsBanner);
        adsBanner.addView(getBannerView());
    }


    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            // Up goes through onBackPressed, the same as the system Back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

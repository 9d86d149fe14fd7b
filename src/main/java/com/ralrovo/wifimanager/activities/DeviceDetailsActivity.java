/*
 * Shows details of one network device taken from intent extras. initViews picks one of two
 * sections. When key_from_fing is true and a FingDeviceData arrives under key_fing_data,
 * bindFingData fills llFing from its fields. Otherwise the ll section shows the name, IP and MAC
 * extras, plus the mask, gateway and DNS from the current Wi-Fi DHCP info. Both paths then add the
 * banner view and request an interstitial.
 */
package com.ralrovo.wifimanager.activities;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.microapp.fivegconverter.R;

import app.settings.NetworkUtils;
import app.wifi.FingDeviceData;

public class DeviceDetailsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_details;
    }

    @Override
    public void initViews() {
        // A missing extra gives null here, and setText shows null as empty text.
        String name = getIntent().getStringExtra("key_device");
        String mac = getIntent().getStringExtra("key_mac");
        String ip = getIntent().getStringExtra("key_ip");
        boolean data = getIntent().getBooleanExtra("key_from_fing", false);

        Toolbar toolbarDetail = findViewById(R.id.toolbar);
        // The name becomes the title only on the non-Fing path, and only when it is present and
        // not the literal N/A; otherwise the toolbar keeps its default title.
        if (!data) {
            if (name != null && !name.equals("N/A")) {
                toolbarDetail.setTitle(name);
            }
        }

        setSupportActionBar(toolbarDetail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        LinearLayout llNormal = findViewById(R.id.ll);
        LinearLayout llFing = findViewById(R.id.llFing);
        FingDeviceData fingDeviceData = (FingDeviceData) getIntent().getSerializableExtra("key_fing_data");

        // If key_from_fing is true but no FingDeviceData arrives, the normal section is shown
        // instead.
        if (data && fingDeviceData != null) {
            llNormal.setVisibility(View.GONE);
            llFing.setVisibility(View.VISIBLE);
            // The Fing section uses a white root background and the normal section uses
            // background_color.
            findViewById(R.id.rl).setBackgroundColor(getResources().getColor(R.color.white));
            bindFingData(fingDeviceData);
        } else {
            findViewById(R.id.rl).setBackgroundColor(getResources().getColor(R.color.background_color));
            llNormal.setVisibility(View.VISIBLE);
            llFing.setVisibility(View.GONE);
            TextView tv_name = findViewById(R.id.tv_name);
            EditText editText = findViewById(R.id.ev_name);
            TextView tv_ip = findViewById(R.id.tv_ip);
            TextView tv_mac = findViewById(R.id.tv_mac);
            TextView tv_mask = findViewById(R.id.tv_mask);
            TextView tv_gate = findViewById(R.id.tv_gate);
            TextView tv_dns1 = findViewById(R.id.tv_dns1);
            TextView tv_dns2 = findViewById(R.id.tv_dns2);
            tv_name.setText(name);

            tv_ip.setText(ip);
            tv_mac.setText(mac);

            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                // This is used as the "connected" test, requiring at least the two quote
                // characters around the SSID and not the system's unknown-SSID placeholder. When it
                // fails, the mask, gateway and DNS fields keep their layout text.
                if (info != null && NetworkUtils.isKnownSsid(info.getSSID())) {
                    // DhcpInfo stores the netmask, gateway and DNS servers as int fields, and each
                    // is passed to NetworkUtils.formatIpAddress for display.
                    DhcpInfo wifiDhcp = wifiManager.getDhcpInfo();
                    tv_mask.setText(NetworkUtils.formatIpAddress(wifiDhcp.netmask));
                    tv_gate.setText(NetworkUtils.formatIpAddress(wifiDhcp.gateway));
                    tv_dns1.setText(NetworkUtils.formatIpAddress(wifiDhcp.dns1));
                    tv_dns2.setText(NetworkUtils.formatIpAddress(wifiDhcp.dns2));
                }
            }
        }

        LinearLayout rootBanner = findViewById(R.id.adsBanner);
        // The banner is added on both paths, after the device fields are bound.
        rootBanner.addView(getBannerView());

        // Requested on every initViews, so a recreated activity requests it again.
        showInterstitial();
    }

    /**
     * Every field is optional: a null leaves its TextView with the layout text and, where there is
     * a container, hides it. Brand overwrites what model wrote into tvModel, so brand B and model
     * M show B/M, and brand alone shows B.
     */
    private void bindFingData(FingDeviceData data) {
        TextView tvName = findViewById(R.id.tvName);
        TextView tvModel = findViewById(R.id.tvModel);
        TextView tvModelName = findViewById(R.id.tvModelName);
        TextView tvModelType = findViewById(R.id.tvModelType);
        ImageView ivFing = findViewById(R.id.ivFing);
        TextView tvOnline = findViewById(R.id.tvOnline);
        TextView tvOwner = findViewById(R.id.tvOwner);
        TextView tvBrand = findViewById(R.id.tvBrand);
        TextView tvOs = findViewById(R.id.tvOs);
        TextView tvModelTypeOs = findViewById(R.id.tvModelTypeOs);
        TextView tvIp = findViewById(R.id.tvIp);
        TextView tvMac = findViewById(R.id.tvMac);

        if (data.name != null) {
            tvName.setText(data.name);
        }
        if (data.model != null) {
            tvModel.setText(data.model);
            tvModelName.setText(data.model);
            findViewById(R.id.rlModel).setVisibility(View.VISIBLE);
            tvModelType.setText(data.model);
        } else {
            findViewById(R.id.rlModel).setVisibility(View.GONE);
        }

        if (data.brand != null) {
            findViewById(R.id.rlBrand).setVisibility(View.VISIBLE);
            tvBrand.setText(data.brand);
            tvOwner.setText(data.brand);

            if (data.model != null) {
                tvModel.setText(data.brand + "/" + data.model);
            } else {
                tvModel.setText(data.brand);
            }

        } else {
            findViewById(R.id.rlBrand).setVisibility(View.GONE);
        }

        // The device card appears only when both model and brand are present.
        if (data.model != null && data.brand != null) {
            findViewById(R.id.cvDevice).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cvDevice).setVisibility(View.GONE);
        }

        // Matching is case-sensitive; any other type string, or a null type, keeps the layout's
        // default image.
        if (data.type != null) {
            switch (data.type) {
                case "LAPTOP":
                    ivFing.setImageDrawable(getResources().getDrawable(R.drawable.ic_fing_laptop));
                    break;
                case "MOBILE":
                    ivFing.setImageDrawable(getResources().getDrawable(R.drawable.ic_fing_mobile));
                    break;
                case "ROUTER":
                    ivFing.setImageDrawable(getResources().getDrawable(R.drawable.ic_fing_router));
                    break;
                case "COMPUTER":
                    ivFing.setImageDrawable(getResources().getDrawable(R.drawable.ic_fing_desktop));
                    break;
                case "PRINTER":
                    ivFing.setImageDrawable(getResources().getDrawable(R.drawable.ic_fing_printer));
                    break;
            }
        }

        if (data.lastSeen != null) {
            // The timestamp is parsed once and measured in three units; days win when nonzero,
            // then hours, then minutes. For example, 0 days and 3 hours show Online (3h).
            long time = NetworkUtils.parseTimestamp(data.lastSeen);
            long daysBetween = NetworkUtils.daysBetween(System.currentTimeMillis(), (time));
            long hoursBetween = NetworkUtils.hoursBetween(System.currentTimeMillis(), (time));
            long minutesBetween = NetworkUtils.minutesBetween(System.currentTimeMillis(), (time));
            if (daysBetween == 0) {

                if (hoursBetween == 0) {
                    tvOnline.setText("Online (" + minutesBetween + "m)");
                } else {
                    tvOnline.setText("Online (" + hoursBetween + "h)");
                }
            } else {
                tvOnline.setText("Online (" + daysBetween + "d)");
            }
        }

        if (data.os != null) {
            findViewById(R.id.cvOs).setVisibility(View.VISIBLE);
            tvOs.setText(data.os);
            tvModelTypeOs.setText(data.os);
        } else {
            findViewById(R.id.cvOs).setVisibility(View.GONE);
        }

        // Only the first address is shown; an empty list hides the card just as null does.
        if (data.ipAddresses != null && data.ipAddresses.size() > 0) {
            findViewById(R.id.cvIp).setVisibility(View.VISIBLE);
            tvIp.setText(data.ipAddresses.get(0));
        } else {
            findViewById(R.id.cvIp).setVisibility(View.GONE);
        }

        if (data.macAddress != null) {
            tvMac.setText(data.macAddress);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            // Up goes through onBackPressed, the same as the Back key, and the item is still
            // passed to super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

/*
 * A screen that produces random AES keys as Base64 text for use as Wi-Fi passwords, and lets the
 * user copy them or open the system Wi-Fi IP and tethering settings. The start method packs a
 * network list, a position and an open mode into the Intent, and initViews reads them back. When
 * the mode is 1, initViews also shows one scan result's details and wires a connect button. The
 * spinner listener stores the chosen size in keyBits, which the refresh button reuses to make a
 * new key of the same length.
 */
package com.ralrovo.wifimanager.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.microapp.fivegconverter.R;

import ads.AdManager;
import app.analytics.AnalyticsKt;
import app.settings.NetworkUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class KeyActivity extends BaseActivity {

    private Spinner keySpinner;
    private TextView passwordText;
    /**
     * Key length in bits for the current spinner choice; it is set only by the spinner listener
     * and is 0 until that listener first runs.
     */
    private int keyBits;
    private Button connectButton;

    /**
     * Puts the text on the system clipboard as plain text under a fixed label, then shows a short
     * toast.
     */
    private void copyToClipboard(String str) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Copied Text", str);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, "Text Copied", Toast.LENGTH_SHORT).show();
    }

    // Generates a random AES key of the given bit size, Base64-encoded.
    public static String generateAesKey(int keyBits) {
        // The key is random, so a 128-bit key is 16 bytes and Base64 makes it 24 characters; 256
        // bits gives 32 bytes and 44 characters. Base64.DEFAULT also wraps lines and adds a
        // trailing newline to the text.
        Log.d("TAG", "generateRandomHexToken: " + keyBits);
        try {
            SecureRandom random = new SecureRandom();
            KeyGenerator gen = KeyGenerator.getInstance("AES");
            gen.init(keyBits, random);

            SecretKey key = gen.generateKey();
            byte[] data = key.getEncoded();
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when the platform lacks an AES KeyGenerator, in which case the password
        // text is set to empty.
        return "";
    }

    private void setupKeySpinner() {
        try {
            // The two arrays are parallel: bit_key_name holds the labels shown in the spinner, and
            // bit_key holds the bit counts at the same index, so both must keep the same order and
            // length.
            String[] bitKeyName = getResources().getStringArray(R.array.bit_key_name);
            String[] bitKeys = getResources().getStringArray(R.array.bit_key);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_spinner_item,
                    bitKeyName
            );

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            keySpinner.setAdapter(dataAdapter);
            // Preselects the third entry, so the bit_key array needs at least three items.
            keySpinner.setSelection(2);
            keySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    Log.d("TAG", "onItemSelected: " + position + " " + bitKeys.length);
                    // The entry must be a plain decimal string, because parseInt throws on
                    // anything else. The new size is stored before the key is regenerated so that
                    // the refresh button uses the same length.
                    keyBits = Integer.parseInt(bitKeys[position]);
                    passwordText.setText(generateAesKey(keyBits));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Makes a fresh key with the last size the spinner chose.
     */
    private void regeneratePassword(View view) {
        passwordText.setText(generateAesKey(keyBits));
    }

    private void copyPassword(View view) {
        copyToClipboard(passwordText.getText().toString());
    }

    private void openWifiIpSettings(View view) {
        try {
            // The ads flag is cleared before leaving for the system screen, and the analytics
            // event is logged after the try block whether the screen opened or not.
            AdManager.appOpenEnabled = false;
            Intent intent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            showOkDialog("This feature does not support on your device");
        }
        AnalyticsKt.logEvent(this, "FIREBASE_WIFI_KEY_IP_SETTING");
    }

    private void openTetheringSettings(View view) {
        try {
            AdManager.appOpenEnabled = false;
            Intent intent = new Intent();
            // Names the settings package's TetherSettings class directly. Devices without it make
            // startActivity throw, and the catch then shows the dialog instead.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
            startActivity(intent);
        } catch (Exception e) {
            showOkDialog("This feature does not support on your device");
        }
        AnalyticsKt.logEvent(this, "FIREBASE_WIFI_KEY_TETHER_HOSTSPOT");
    }

    private void connectToNetwork(List<ScanResult> scanResultsIntent, int posIntent, View view) {
        Log.d("TAG", "initialize: " + scanResultsIntent.get(posIntent).capabilities);
        // A null or empty SSID cannot be joined, so only a toast is shown.
        if (scanResultsIntent.get(posIntent).SSID == null || scanResultsIntent.get(posIntent).SSID.length() <= 0) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        } else {
            String networkSecurityType = NetworkUtils.getSecurityType(scanResultsIntent.get(posIntent));
            // Networks reported as OPEN go straight to connectWithRetry; any other security type
            // goes to the password prompt for that SSID.
            if (networkSecurityType == "OPEN") {
                connectWithRetry(this, scanResultsIntent.get(posIntent).SSID);
            } else {
                showPasswordPrompt(this, scanResultsIntent.get(posIntent).SSID);
            }
        }
    }

    /**
     * The list must be an ArrayList at runtime because of the cast; openType 1 makes the screen
     * show the network at posValue.
     */
    public static void start(Context context, int openType, List<ScanResult> scanResults, int posValue) {
        Intent intent = new Intent(context, KeyActivity.class);
        intent.putExtra("key_where", openType);
        intent.putParcelableArrayListExtra("key_list_value", (ArrayList<? extends Parcelable>) scanResults);
        intent.putExtra("key_list_pos", posValue);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::closeActivity);
        keySpinner = findViewById(R.id.spinner);
        passwordText = findViewById(R.id.tvPassword);
        connectButton = findViewById(R.id.connectTo);
        findViewById(R.id.ivRefresh).setOnClickListener(this::regeneratePassword);
        findViewById(R.id.ivCopy).setOnClickListener(this::copyPassword);
        findViewById(R.id.llIpSettings).setOnClickListener(this::openWifiIpSettings);
        findViewById(R.id.llShareWifi).setOnClickListener(this::openTetheringSettings);
        int openValue = getIntent().getIntExtra("key_where", 0);
        // Any value other than 1, including the default 0 when the extra is missing, hides the
        // details block and the connect button.
        if (openValue == 1) {
            findViewById(R.id.ll).setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.VISIBLE);
            List<ScanResult> scanResultsIntent = getIntent().getParcelableArrayListExtra("key_list_value");
            if (scanResultsIntent != null) {
                // Falls back to index 0 when no position extra is present, so the list must not be
                // empty.
                int posIntent = getIntent().getIntExtra("key_list_pos", 0);
                TextView sIdTextView = findViewById(R.id.tv_sid);
                sIdTextView.setText(scanResultsIntent.get(posIntent).SSID);
                TextView textMac = findViewById(R.id.tv_mac);
                textMac.setText(String.valueOf(scanResultsIntent.get(posIntent).BSSID));
                TextView tvLevel = findViewById(R.id.tv_level);
                // The RSSI level is shown with a dB suffix and the frequency with MHz, exactly as
                // the scan result reports them.
                tvLevel.setText(scanResultsIntent.get(posIntent).level + " dB");
                TextView tvFreq = findViewById(R.id.tv_freq);
                tvFreq.setText(scanResultsIntent.get(posIntent).frequency + " MHz");
                // ScanResult.channelWidth exists only from API 23, so on older devices the channel
                // field is left unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TextView tvChannel = findViewById(R.id.tv_channel);
                    tvChannel.setText(String.valueOf(scanResultsIntent.get(posIntent).channelWidth));
                }
                TextView tvSecurity = findViewById(R.id.tv_security);
                tvSecurity.setText(NetworkUtils.getSecurityType(scanResultsIntent.get(posIntent)));
                connectButton.setText(getResources().getString(R.string.enter_password_for, scanResultsIntent.get(posIntent).SSID));
                connectButton.setOnClickListener(view -> {
                    connectToNetwork(scanResultsIntent, posIntent, view);
                });
            }
        } else {
            findViewById(R.id.ll).setVisibility(View.GONE);
            connectButton.setVisibility(View.GONE);
        }
        // The spinner is set up after the views are found, because its listener writes into
        // passwordText.
        setupKeySpinner();
        View bannerView = getBannerView();
        LinearLayout adsBanner = findViewById(R.id.adsBanner);
        adsBanner.addView(bannerView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow calls onBackPressed, yet the item is still passed to super, which decides
        // the returned value.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_key;
    }
}

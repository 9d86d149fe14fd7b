/*
 * Exercises the Wi-Fi screens on the connection TestDevice.joinWifi builds in setUp. The tests
 * cover the connection summary, the Wi-Fi menu and its purchase prompts, the nearby-network list
 * and the key screen that joins a network, the not-connected messages and key generation. Mid-test
 * connection changes go through the WifiManager shadow, and screens pick them up on the lifecycle
 * steps or broadcasts the test sends. The paid rows follow the static AppConfig flags, which one
 * test sets and restores. Network joins are counted through the callbacks registered with the
 * ConnectivityManager shadow.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.IpInfoActivity;
import com.ralrovo.wifimanager.activities.KeyActivity;
import com.ralrovo.wifimanager.activities.WifiActivity;
import com.ralrovo.wifimanager.activities.WifiListActivity;
import com.ralrovo.wifimanager.activities.WifiManagerActivity;
import com.ralrovo.wifimanager.activities.WifiScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.settings.RouteIpStore;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class WifiScreensTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.joinWifi("Home", "192.168.1.23", "192.168.1.1");
    }

    /**
     * Changes only the signal strength of the current connection, keeping its SSID and address.
     */
    private static void setRssi(WifiManager wifi, int rssi) {
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setRssi(rssi);
        // The modified info is set back on the shadow for the screen's next read.
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void wifiManagerShowsTheConnection() {
        ActivityController<WifiManagerActivity> controller = Robolectric.buildActivity(WifiManagerActivity.class).setup();
        WifiManagerActivity activity = controller.get();
        // The broadcast, run by idle, fills the connection fields checked below.
        activity.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        TestDevice.idle();
        // The SSID appears in the quoted form WifiInfo reports.
        assertEquals("\"Home\"", ((TextView) activity.findViewById(R.id.tv_wifi_name)).getText().toString());
        assertEquals("192.168.1.23", ((TextView) activity.findViewById(R.id.tv_ip)).getText().toString());
        assertEquals("192.168.1.1", ((TextView) activity.findViewById(R.id.tv_gateway)).getText().toString());
        // 72 is the link speed joinWifi sets.
        assertEquals("72 Mbps", ((TextView) activity.findViewById(R.id.tv_wifi_speeed)).getText().toString());
        // The connectivity broadcast stores the gateway for the router page.
        assertEquals("192.168.1.1", RouteIpStore.Companion.getInstance(activity).getRouteIp());
        // The signal is the connection's own level: a stronger network reads higher.
        WifiManager wifi = (WifiManager) TestDevice.context().getSystemService(Context.WIFI_SERVICE);
        setRssi(wifi, -90);
        // Pausing and resuming makes the screen read the connection again, now at -90.
        controller.pause().resume();
        String weak = ((TextView) activity.findViewById(R.id.tv_wifi_signal)).getText().toString();
        setRssi(wifi, -50);
        controller.pause().resume();
        String strong = ((TextView) activity.findViewById(R.id.tv_wifi_signal)).getText().toString();
        // Every non-digit is stripped before comparing, so units or signs in the text do not
        // affect the result.
        assertTrue(weak + " < " + strong, Integer.parseInt(weak.replaceAll("\\D", "")) < Integer.parseInt(strong.replaceAll("\\D", "")));
        // A free user gets the purchase prompt for connected devices, as on the dashboard.
        activity.findViewById(R.id.ll_connected_device).performClick();
        // No screen is started; the purchase dialog shows instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wifiMenuOpensItsScreens() {
        WifiActivity activity = Robolectric.buildActivity(WifiActivity.class).setup().get();
        activity.findViewById(R.id.rl1).performClick();
        // getNextStartedActivity consumes the recorded intent, so each assertion sees only the
        // latest click.
        assertEquals(WifiListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl4).performClick();
        assertEquals(IpInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Free users get the purchase prompt for the paid rows, as on the dashboard.
        for (int row : new int[]{R.id.rl2, R.id.rl3}) {
            activity.findViewById(row).performClick();
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.get_premium));
            // A null here proves that no screen opened alongside the dialog.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Setting both flags to "1" opens the paid rows. They are static, so the finally block
        // resets them to null to keep later tests in the locked state.
        AppConfig.wifiPasswordEnabled = AppConfig.connectedDevicesEnabled = "1";
        try {
            activity.findViewById(R.id.rl2).performClick();
            assertEquals(KeyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            activity.findViewById(R.id.rl3).performClick();
            assertEquals(WifiScannerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AppConfig.wifiPasswordEnabled = AppConfig.connectedDevicesEnabled = null;
        }
    }

    /**
     * Both results share a level of -50 and a frequency of 5180, so only SSID and security differ
     * between them.
     */
    private static ScanResult network(String ssid, String bssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = -50;
        result.frequency = 5180;
        return result;
    }

    @Test
    public void nearbyNetworksOpenTheKeyScreenWhichJoinsThem() {
        WifiManager wifi = (WifiManager) TestDevice.context().getSystemService(Context.WIFI_SERVICE);
        // One network advertises WPA2-PSK; the other lists only [ESS], with no security flags.
        shadowOf(wifi).setScanResults(new java.util.ArrayList<>(Arrays.asList(network("Cafe", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]"),
                network("Library", "aa:bb:cc:00:00:02", "[ESS]"))));
        // visible() attaches the window so the RecyclerView can lay out its rows.
        WifiListActivity list = Robolectric.buildActivity(WifiListActivity.class).setup().visible().get();
        // Android hands a receiver that an activity registered the activity itself as context.
        Intent scanned = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The scan broadcast is delivered by hand to each receiver registered for it, with the
        // activity as context.
        for (ShadowApplication.Wrapper wrapper : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                wrapper.broadcastReceiver.onReceive(list, scanned);
            }
        }
        RecyclerView networks = list.findViewById(R.id.recycleView);
        assertEquals(2, networks.getAdapter().getItemCount());
        networks.measure(0, 0);
        // Measuring and laying out give the list a size, so row 0 has a bound holder to click.
        networks.layout(0, 0, 1000, 2000);
        networks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainRL).performClick();
        Intent keyIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(KeyActivity.class.getName(), keyIntent.getComponent().getClassName());

        KeyActivity first = Robolectric.buildActivity(KeyActivity.class, keyIntent).setup().get();
        // Row order is not pinned, so key screens are built for positions 0 and 1 and told apart
        // by the SSID each shows.
        KeyActivity second = Robolectric.buildActivity(KeyActivity.class, new Intent(keyIntent).putExtra("key_list_pos", 1)).setup().get();
        KeyActivity key = ((TextView) first.findViewById(R.id.tv_sid)).getText().toString().equals("Cafe") ? first : second;
        KeyActivity open = key == first ? second : first;
        ConnectivityManager cm = (ConnectivityManager) key.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A password too short for WPA2 is refused without a request.
        key.findViewById(R.id.connectTo).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.et)).setText("short");
        // "short" has 5 characters, under WPA2's minimum passphrase of 8.
        prompt.findViewById(R.id.connect).performClick();
        assertEquals("Password Incorrect", ShadowToast.getTextOfLatestToast());
        // No network request was registered, so the rejection came before any connect call.
        assertEquals(0, shadowOf(cm).getNetworkCallbacks().size());
        key.findViewById(R.id.connectTo).performClick();
        prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.et)).setText("secret123");
        // secret123 has 9 characters. The 3 s of looper time below covers the retry posted 2 s
        // after the first request.
        prompt.findViewById(R.id.connect).performClick();
        // The retry 2 s later replaces the first request.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        // The open network is joined without a password.
        open.findViewById(R.id.connectTo).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The open network adds one more callback without a prompt, for 2 in all.
        assertEquals(2, shadowOf(cm).getNetworkCallbacks().size());
    }

    @Test
    public void screensTellWhenWifiIsNotConnected() {
        WifiManager wifi = (WifiManager) TestDevice.context().getSystemService(Context.WIFI_SERVICE);
        // An empty WifiInfo replaces the joined connection while Wi-Fi stays enabled.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        IpInfoActivity info = Robolectric.buildActivity(IpInfoActivity.class).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv).getVisibility());
        // The not-connected message replaces the main layout.
        assertEquals(View.GONE, info.findViewById(R.id.mainLL).getVisibility());
        WifiScannerActivity scanner = Robolectric.buildActivity(WifiScannerActivity.class).setup().get();
        assertEquals(scanner.getString(R.string.please_check_your_wifi_connection),
                ((TextView) scanner.findViewById(R.id.scan_progress)).getText().toString());
    }

    @Test
    public void ipInfoShowsTheConnection() {
        IpInfoActivity info = Robolectric.buildActivity(IpInfoActivity.class).setup().get();
        // Both values come from the connection joinWifi set up.
        assertEquals("192.168.1.23", ((TextView) info.findViewById(R.id.tv_ip)).getText().toString());
        assertEquals("192.168.1.1", ((TextView) info.findViewById(R.id.tv_gate)).getText().toString());
    }

    @Test
    public void keyScreenMakesAndCopiesKeysOfTheChosenSize() {
        // Built with no extras, unlike the key screens above.
        KeyActivity activity = Robolectric.buildActivity(KeyActivity.class).setup().get();
        // idle runs the first key generation, which is posted to the main thread during setup.
        TestDevice.idle();
        TextView password = activity.findViewById(R.id.tvPassword);
        String first = password.getText().toString().trim();
        // The spinner starts on 256 bits: 32 bytes, 44 Base64 characters.
        assertEquals(44, first.length());
        activity.findViewById(R.id.ivRefresh).performClick();
        // A fresh 32-byte key matches the old one only by negligible chance.
        assertNotEquals(first, password.getText().toString().trim());
        activity.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // contains rather than equals allows the clip to carry text around the key.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(password.getText().toString().trim()));
    }
}

package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.IpInfoActivity;
import com.ralrovo.wifimanager.activities.KeyActivity;
import com.ralrovo.wifimanager.activities.WifiActivity;
import com.ralrovo.wifimanager.activities.WifiListActivity;
import com.ralrovo.wifimanager.activities.WifiManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.settings.RouteIpStore;

@RunWith(RobolectricTestRunner.class)
public class WifiScreensTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.joinWifi("Home", "192.168.1.23", "192.168.1.1");
    }

    @Test
    public void wifiManagerShowsTheConnection() {
        WifiManagerActivity activity = Robolectric.buildActivity(WifiManagerActivity.class).setup().get();
        activity.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        TestDeviceLooper.idle();
        assertEquals("\"Home\"", ((TextView) activity.findViewById(R.id.tv_wifi_name)).getText().toString());
        assertEquals("192.168.1.23", ((TextView) activity.findViewById(R.id.tv_ip)).getText().toString());
        assertEquals("192.168.1.1", ((TextView) activity.findViewById(R.id.tv_gateway)).getText().toString());
        assertEquals("72 Mbps", ((TextView) activity.findViewById(R.id.tv_wifi_speeed)).getText().toString());
        // The connectivity broadcast stores the gateway for the router page.
        assertEquals("192.168.1.1", RouteIpStore.Companion.getInstance(activity).getRouteIp());
    }

    @Test
    public void wifiMenuOpensItsScreens() {
        WifiActivity activity = Robolectric.buildActivity(WifiActivity.class).setup().get();
        activity.findViewById(R.id.rl1).performClick();
        assertEquals(WifiListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl4).performClick();
        assertEquals(IpInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyScreenMakesAndCopiesKeysOfTheChosenSize() {
        KeyActivity activity = Robolectric.buildActivity(KeyActivity.class).setup().get();
        TestDeviceLooper.idle();
        TextView password = activity.findViewById(R.id.tvPassword);
        String first = password.getText().toString().trim();
        // The spinner starts on 256 bits: 32 bytes, 44 Base64 characters.
        assertEquals(44, first.length());
        activity.findViewById(R.id.ivRefresh).performClick();
        assertNotEquals(first, password.getText().toString().trim());
        activity.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(password.getText().toString().trim()));
    }
}

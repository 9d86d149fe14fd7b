/*
 * Exercises the device scan and the two device detail screens under Robolectric. setUp joins a
 * Wi-Fi network whose address and gateway are both loopback. It also points the mac_vendor_url
 * preference at a local MacVendorServer that knows one vendor prefix. The scan test waits for the
 * scanner's list to fill, opens the first host, and follows that host's data from the intent extra
 * into the details screen and then the clipboard. The other two tests build detail screens
 * directly from a FingDeviceData passed in the key_fing_data extra.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.DeviceDetailsActivity;
import com.ralrovo.wifimanager.activities.WifiDetailsActivity;
import com.ralrovo.wifimanager.activities.WifiScannerActivity;
import com.ralrovo.wifimanager.fing.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.settings.RouteIpStore;
import app.wifi.FingDeviceData;
import standin.MacVendorServer;

@RunWith(RobolectricTestRunner.class)
public class DevicesScanTest {

    private MacVendorServer vendors;

    @Before
    public void setUp() throws Exception {
        // The device's own network is the loopback one, so the sweep stays on this machine.
        TestDevice.joinWifi("Home", "127.0.0.1", "127.0.0.1");
        // Maps the prefix 00:11:22 to one vendor name. The URL stored below ends with a slash
        // after the server's address.
        vendors = new MacVendorServer(Collections.singletonMap("00:11:22", "Example Devices"));
        PreferenceManager.getDefaultSharedPreferences(TestDevice.context()).edit()
                .putString("mac_vendor_url", vendors.url() + "/").commit();
    }

    @After
    public void tearDown() {
        vendors.close();
    }

    @Test
    public void scanFindsTheHostsOfTheNetworkAndOpensTheirDetails() throws Exception {
        // visible() attaches the activity's window so that the RecyclerView can be measured and
        // laid out by hand further down.
        WifiScannerActivity activity = Robolectric.buildActivity(WifiScannerActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The scan service's licence is refused, so the app sweeps the subnet itself.
        TestDevice.waitFor(() -> list.getAdapter() != null, 120);
        int found = list.getAdapter().getItemCount();
        assertTrue(found > 0);
        // The count label must show exactly the number of rows the adapter holds.
        assertEquals(String.valueOf(found), ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());

        // Measuring and laying out by hand creates the row view holders. Without it,
        // findViewHolderForAdapterPosition returns null, because no real drawing pass runs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Robolectric records the activity that the row click starts instead of launching it, so
        // the next line can read its intent.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiDetailsActivity.class.getName(), details.getComponent().getClassName());
        FingDeviceData device = (FingDeviceData) details.getSerializableExtra("key_fing_data");
        // Because the device's network is loopback, the first host found lies in 127.0.0.x.
        assertTrue(device.ipAddresses.get(0).startsWith("127.0.0."));

        // The recorded intent is replayed here, so the details screen receives the same
        // key_fing_data extra that the row sent.
        WifiDetailsActivity detailsScreen = Robolectric.buildActivity(WifiDetailsActivity.class, details).setup().get();
        assertEquals(device.ipAddresses.get(0), ((TextView) detailsScreen.findViewById(R.id.ip_address)).getText().toString());
        assertEquals(device.brand, ((TextView) detailsScreen.findViewById(R.id.brand)).getText().toString());
        // The copy button puts the IP address into the first item of the clipboard's primary clip.
        detailsScreen.findViewById(R.id.copy_ip_address).performClick();
        ClipboardManager clipboard = (ClipboardManager) detailsScreen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(device.ipAddresses.get(0), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceDetailsShowTheDeviceItIsGiven() {
        FingDeviceData device = new FingDeviceData();
        device.name = "Printer";
        device.brand = "Example";
        device.model = "P1";
        device.macAddress = "00:11:22:33:44:55";
        device.ipAddresses.add("192.168.1.40");
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class,
                new Intent().putExtra("key_fing_data", device).putExtra("key_from_fing", true)).setup().get();
        assertEquals("Printer", ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        assertEquals("192.168.1.40", ((TextView) details.findViewById(R.id.tvIp)).getText().toString());
        assertEquals("00:11:22:33:44:55", ((TextView) details.findViewById(R.id.tvMac)).getText().toString());
    }

    @Test
    public void blockButtonOpensTheRouterPage() throws Exception {
        RouteIpStore.Companion.getInstance(TestDevice.context()).setRouteIp("127.0.0.1");
        FingDeviceData device = new FingDeviceData();
        device.ipAddresses.add("127.0.0.5");
        WifiDetailsActivity details = Robolectric.buildActivity(WifiDetailsActivity.class,
                new Intent().putExtra("key_fing_data", device)).setup().get();
        details.findViewById(R.id.block_button).performClick();
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/", shadowOf(view).getLastLoadedUrl());
    }
}

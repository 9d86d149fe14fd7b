/*
 * Checks the dashboard after a simulated Wi-Fi join with a blocked count of three stored in
 * settings. Each tile opens its screen, and paid tiles show the premium dialog. The connectivity
 * broadcast updates the label and stores the gateway, and the device card and toolbar menu work.
 * The multiple-view button puts the device details side by side. The count is stored before the
 * activity is built, so the dashboard reads it when it starts.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.AppUseActivity;
import com.ralrovo.wifimanager.activities.MainActivity;
import com.ralrovo.wifimanager.activities.RAMActivity;
import com.ralrovo.wifimanager.activities.SimPhoneActivity;
import com.ralrovo.wifimanager.activities.SoftwareUpdateActivity;
import com.ralrovo.wifimanager.activities.SpeedCheckActivity;
import com.ralrovo.wifimanager.activities.SwitchTo5GActivity;
import com.ralrovo.wifimanager.activities.WifiActivity;
import com.ralrovo.wifimanager.activities.WifiManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.settings.RouteIpStore;
import app.settings.SettingsStore;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private MainActivity dashboard;

    @Before
    public void setUp() throws Exception {
        TestDevice.joinWifi("Home", "192.168.1.23", "192.168.1.1");
        new SettingsStore(TestDevice.context()).setWifiBlocked(3);
        dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work the dashboard posted while starting, so its views hold their data
        // before any test reads them.
        TestDevice.idle();
    }

    /**
     * Clicks a tile and returns the class of the first started intent that names a component,
     * skipping those that do not. It returns null when no such intent was started.
     */
    private String opens(int tile) {
        dashboard.findViewById(tile).performClick();
        Intent intent;
        do {
            intent = shadowOf(dashboard).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void tilesOpenTheirScreens() {
        assertEquals(WifiManagerActivity.class.getName(), opens(R.id.ll_wifi_status));
        assertEquals(SpeedCheckActivity.class.getName(), opens(R.id.ll_speed_test));
        assertEquals(SwitchTo5GActivity.class.getName(), opens(R.id.cl_check_5g));
        assertEquals(WifiActivity.class.getName(), opens(R.id.ll_wifi_tools));
        assertEquals(RAMActivity.class.getName(), opens(R.id.ll_ram_booster));
        assertEquals(AppUseActivity.class.getName(), opens(R.id.ll_app_usage));
        assertEquals(SoftwareUpdateActivity.class.getName(), opens(R.id.ll_software_update));
        assertEquals(SimPhoneActivity.class.getName(), opens(R.id.device_details));
    }

    @Test
    public void paidFeaturesShowTheUpsellToFreeUsers() {
        // Each tile's dialog is dismissed before the next click, so the next getLatestDialog sees
        // only that tile's dialog.
        for (int tile : new int[]{R.id.ll_wifi_password, R.id.cl_connected_device, R.id.cl_ads_blocker}) {
            dashboard.findViewById(tile).performClick();
            Dialog upsell = ShadowDialog.getLatestDialog();
            assertNotNull(upsell.findViewById(R.id.get_premium));
            upsell.dismiss();
        }
        // The flag is still null after all three clicks, so opening the upsell leaves
        // AppConfig.wifiPasswordEnabled unset.
        assertEquals(null, AppConfig.wifiPasswordEnabled);
    }

    @Test
    public void connectivityBroadcastUpdatesTheLabelAndStoresTheGateway() {
        dashboard.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestDevice.idle();
        // The network name joined in setUp appears inside quotes.
        assertEquals("Connected with \"Home\"", ((TextView) dashboard.findViewById(R.id.wifiName)).getText().toString());
        assertEquals("192.168.1.1", RouteIpStore.Companion.getInstance(dashboard).getRouteIp());
    }

    @Test
    public void deviceCardCountAndMenu() {
        assertEquals(android.os.Build.MODEL, ((TextView) dashboard.findViewById(R.id.device_model_name)).getText().toString());
        // Every non-digit is stripped, so only the count itself is compared, whatever words
        // surround it.
        assertEquals("3", ((TextView) dashboard.findViewById(R.id.blocked_apps_count)).getText().toString().replaceAll("\\D", ""));
        // The toolbar's premium and menu icons lie on the screen.
        View root = dashboard.getWindow().getDecorView();
        // A right edge no larger than the decor view's width means the icon is not pushed off the
        // right side of the screen.
        assertTrue(dashboard.findViewById(R.id.more_options).getRight() <= root.getWidth());
        assertTrue(dashboard.findViewById(R.id.premium).getRight() <= root.getWidth());
        dashboard.findViewById(R.id.more_options).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.privacy_policy).performClick();
        Intent privacy = shadowOf(dashboard).getNextStartedActivity();
        // The privacy entry starts an intent whose data is the configured privacy policy URL.
        assertEquals(Uri.parse(AppConfig.privacyPolicyUrl), privacy.getData());
    }

    @Test
    public void multipleViewPutsTheDeviceDetailsTwoToARow() throws Exception {
        View version = dashboard.findViewById(R.id.android_version);
        View country = dashboard.findViewById(R.id.country_iso);
        // Before the switch, the country line sits below the version line, one detail per row.
        assertTrue(country.getTop() > version.getTop());
        dashboard.findViewById(R.id.multiple_view).performClick();
        // MotionLayout moves a step each frame it draws.
        View root = dashboard.getWindow().getDecorView();
        // Ten frames 50 ms apart, each drawn to an off-screen bitmap and followed by idling, give
        // the transition about half a second to finish.
        for (int frame = 0; frame < 10; frame++) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            Thread.sleep(50);
            TestDevice.idle();
        }
        // Equal tops and a larger left mean the version and country now share a row, with country
        // on the right.
        assertEquals(version.getTop(), country.getTop());
        assertTrue(country.getLeft() > version.getLeft());
    }
}

/*
 * Checks the 5G compatibility screen. setUp fakes a device on mobile data with Wi-Fi off, a ready
 * SIM and READ_PHONE_STATE granted, and each test picks the data network type before the screen is
 * built. runCheck clicks check, then advances the paused main looper by 30 s so the screen's
 * delayed steps run without real waiting. It returns the title of the dialog the check ends with.
 * With Wi-Fi turned on, the check asks for mobile data instead.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.SwitchTo5GActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwitchTo5GTest {

    private Context context;

    @Before
    public void setUp() {
        context = TestDevice.context();
        // Reading the data network type needs READ_PHONE_STATE; unlike the other tests, no Wi-Fi
        // network is joined here.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_MOBILE NetworkInfo, set both as the mobile entry and as the active
        // network.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private String runCheck(int networkType) {
        // Set before the activity is built, so the type is in place whenever the screen reads it.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataNetworkType(networkType);
        SwitchTo5GActivity activity = Robolectric.buildActivity(SwitchTo5GActivity.class).setup().get();
        // No loader or status icon shows before a run; each shows with its step.
        for (int status : new int[]{R.id.loader_sim, R.id.loader_device, R.id.loader_software, R.id.loader_settings,
                R.id.simNotFound, R.id.deviceNotCompatible, R.id.softwareNotCompatible, R.id.settingNotFound}) {
            assertEquals(View.GONE, activity.findViewById(status).getVisibility());
        }
        activity.findViewById(R.id.check).performClick();
        // The SIM loader shows as soon as check is clicked, before any looper time passes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loader_sim).getVisibility());
        // idleFor moves the main looper's clock 30 s forward, running every delayed post due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.simNotFound).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The dialog's title string is what tells the two outcomes apart.
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void nrNetworkWithReadySimIsCompatible() {
        assertEquals(context.getString(R.string.great_your_device_is), runCheck(TelephonyManager.NETWORK_TYPE_NR));
    }

    @Test
    public void lteNetworkIsNotCompatible() {
        assertEquals(context.getString(R.string.sorry_your_device_is_not), runCheck(TelephonyManager.NETWORK_TYPE_LTE));
    }

    @Test
    public void osChangeAsksForTheUpdateAndLeavesTheCheckButton() {
        // With an os_version of 34 stored beforehand, the check ends in a dialog with an
        // already_updated button, and clicking it must leave check visible.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("os_version", 34).commit();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        SwitchTo5GActivity activity = Robolectric.buildActivity(SwitchTo5GActivity.class).setup().get();
        activity.findViewById(R.id.check).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ShadowDialog.getLatestDialog().findViewById(R.id.already_updated).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check).getVisibility());
    }

    @Test
    public void wifiOnAsksForMobileData() {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        SwitchTo5GActivity activity = Robolectric.buildActivity(SwitchTo5GActivity.class).setup().get();
        // No looper idling is needed here: the mobile-data dialog is shown during the click
        // itself.
        activity.findViewById(R.id.check).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.go_to_settings));
    }
}

/*
 * Drives NetBlockerActivity on a Wi-Fi network with three installed apps. setUp waits until the
 * list holds at least four rows, then lays the list out so that the row view holders exist for
 * switchOf and the layout test. The rows are the three apps plus a further row, which the layout
 * test treats as an ad slot at position 2. The first test walks the blocker's enable flow through
 * the VPN consent to the saved per-app block. The other tests check the rows' placement and the
 * search filter.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.NetBlockerActivity;
import com.ralrovo.wifimanager.netblocker.ServiceSinkhole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class NetBlockerTest {

    private NetBlockerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestDevice.joinWifi("Home", "192.168.1.23", "192.168.1.1");
        TestDevice.installApp("com.example.browser", "Browser");
        TestDevice.installApp("com.example.game", "Game");
        TestDevice.installApp("com.example.mail", "Mail");
        activity = Robolectric.buildActivity(NetBlockerActivity.class).setup().visible().get();
        list = activity.findViewById(R.id.rv_netblocker);
        TestDevice.waitFor(() -> list.getAdapter().getItemCount() >= 4, 10);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    /**
     * Returns null if the position has no laid-out holder; setUp's layout covers positions 0 to 3.
     */
    private SwitchCompat switchOf(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.switch_net_block);
    }

    @Test
    public void blockingAnAppNeedsTheBlockerOnThenSavesItAndStartsTheVpn() {
        // With the blocker off, a switch is turned back and nothing is saved.
        switchOf(0).performClick();
        // While the blocker is off, the click is undone and nothing is written to the "wifi"
        // preferences.
        assertFalse(switchOf(0).isChecked());
        assertFalse(activity.getSharedPreferences("wifi", Context.MODE_PRIVATE).contains("com.example.browser"));

        ((SwitchCompat) activity.findViewById(R.id.swEnabled)).setChecked(true);
        TestDevice.idle();
        // The system's VPN consent: the app's dialog leads to it, and the user agrees.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        Intent consent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // Delivering RESULT_OK for that same intent stands for the user agreeing. Only after this
        // is the "enabled" preference true.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        TestDevice.idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("enabled", false));
        // onCreate stopped the blocker; the switch starts it.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("stop", service.getStringExtra("command"));
        service = shadowOf(activity).getNextStartedService();
        assertEquals(ServiceSinkhole.class.getName(), service.getComponent().getClassName());
        assertEquals("start", service.getStringExtra("command"));

        switchOf(0).performClick();
        TestDevice.idle();
        // Once the blocker is on, the block is saved under the package name in both the "wifi" and
        // "other" preferences. It is also counted in SettingsStore and in the label.
        assertTrue(activity.getSharedPreferences("wifi", Context.MODE_PRIVATE).getBoolean("com.example.browser", false));
        assertTrue(activity.getSharedPreferences("other", Context.MODE_PRIVATE).getBoolean("com.example.browser", false));
        assertEquals(1, new SettingsStore(activity).getWifiBlocked());
        assertEquals("Apps blocked: 1", ((TextView) activity.findViewById(R.id.txt_blocked_count)).getText().toString());
    }

    @Test
    public void theRowAfterTheAdSlotFollowsItOnScreen() {
        // The ad slot row and the row after it must touch: the slot's bottom equals the next row's
        // top.
        View slot = list.findViewHolderForAdapterPosition(2).itemView;
        RecyclerView.ViewHolder next = list.findViewHolderForAdapterPosition(3);
        assertNotNull(next);
        assertEquals(slot.getBottom(), next.itemView.getTop());
    }

    @Test
    public void searchFiltersByName() {
        // "gam" matches "Game" only if the filter ignores case. A single remaining row also shows
        // that the extra slot row drops out while filtering.
        activity.findViewById(R.id.ivSearch).performClick();
        ((EditText) activity.findViewById(R.id.searchApp)).setText("gam");
        TestDevice.idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

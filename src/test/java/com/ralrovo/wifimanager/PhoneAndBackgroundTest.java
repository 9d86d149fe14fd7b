/*
 * Covers the phone and SIM details screen, the traffic notification service, the boot receiver and
 * the manifest registration of CustomViewReceiver. The SIM test sets telephony values on
 * Robolectric's shadow and reads the rows that SimPhoneActivity builds. The traffic test zeroes
 * the byte counters, starts TrafficStatusService, and lets its first sample finish on the
 * service's own thread. It then moves the clock and the counters by hand to check the notification
 * text, and checks that a second start adds no sample. The boot test delivers the boot broadcast
 * directly and counts the services and alarms it leaves behind.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.SimPhoneActivity;
import com.ralrovo.wifimanager.receiver.BootReceiver;
import com.ralrovo.wifimanager.services.TrafficStatusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

import java.util.List;

import app.settings.SettingsStore;
import app.traffic.TrafficMonitor;

@RunWith(RobolectricTestRunner.class)
public class PhoneAndBackgroundTest {

    /**
     * Joins the text of each child of details_container, one per line, so that contains checks can
     * match whole "Label: value" rows. Every child must be a TextView, or the cast fails.
     */
    private static String rows(SimPhoneActivity activity) {
        LinearLayout rows = activity.findViewById(R.id.details_container);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(((TextView) rows.getChildAt(i)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void phoneAndSimDetailsShowTheirData() {
        Context context = TestDevice.context();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The ready SIM state is shown as "Ready", and the country code "de" is shown in upper
        // case as "DE".
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperatorName("Example Mobile");
        shadowOf(tm).setSimCountryIso("de");

        SimPhoneActivity sim = Robolectric.buildActivity(SimPhoneActivity.class,
                new Intent(context, SimPhoneActivity.class).putExtra("KEY_WHERE", "KEY_TYPE_SIM")).setup().get();
        // Passing rows(sim) as the message prints every row if the check fails.
        assertTrue(rows(sim), rows(sim).contains("SIM state: Ready"));
        assertTrue(rows(sim).contains("Operator: Example Mobile"));
        assertTrue(rows(sim).contains("Country: DE"));
        assertEquals(context.getString(R.string.sim_details_title), ((TextView) sim.findViewById(R.id.toolbar_title)).getText());

        // KEY_WHERE chooses which details are shown. KEY_TYPE_PHONE lists the device model taken
        // from Build.MODEL.
        SimPhoneActivity phone = Robolectric.buildActivity(SimPhoneActivity.class,
                new Intent(context, SimPhoneActivity.class).putExtra("KEY_WHERE", "KEY_TYPE_PHONE")).setup().get();
        assertTrue(rows(phone).contains("Model: " + android.os.Build.MODEL));
    }

    @Test
    public void trafficServiceShowsUploadAndDownloadInTheirPlaces() throws Exception {
        TestDevice.joinWifi("Home", "192.168.1.23", "192.168.1.1");
        // Both counters start at zero, so the service's first sample begins from zero as well.
        ShadowTrafficStats.setTotalTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(0);
        // The call passes flags 0 and start id 1. Starting must post a foreground notification.
        ServiceController<TrafficStatusService> controller = Robolectric.buildService(TrafficStatusService.class).create().startCommand(0, 1);
        TrafficStatusService service = controller.get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's own first sample runs on its timer's thread; the test's samples follow it.
        TestDevice.waitFor(() -> shadowOf(manager).getNotification(1101).extras.getCharSequence(Notification.EXTRA_TEXT) != null, 10);
        // The monitor's next sample after the counters moved: more sent than received.
        TrafficMonitor monitor = new TrafficMonitor(TrafficMonitor.TrafficType.ALL, service);
        // The first call records a baseline. After 1024 ms, 2048 bytes sent and 1024 received show
        // as "Up: 2.0 KB, Down: 1.0 KB".
        monitor.updateSpeed(service);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1024));
        ShadowTrafficStats.setTotalTxBytes(2048);
        ShadowTrafficStats.setTotalRxBytes(1024);
        monitor.updateSpeed(service);
        Notification updated = shadowOf(manager).getNotification(1101);
        // The title quotes the SSID of the joined network.
        assertEquals("Connected to \"Home\"", shadowOf(updated).getContentTitle().toString());
        assertEquals("Up: 2.0 KB, Down: 1.0 KB", shadowOf(updated).getContentText().toString());
        // A second start keeps the running poll: no extra sample follows it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1024));
        // A second start with start id 2 follows a clock step. The 500 ms sleep gives any extra
        // sample time to run, and the unchanged text shows that none did.
        controller.startCommand(0, 2);
        Thread.sleep(500);
        assertEquals("Up: 2.0 KB, Down: 1.0 KB", shadowOf(shadowOf(manager).getNotification(1101)).getContentText().toString());
        controller.destroy();
    }

    @Test
    public void bootStartsTheTrafficServiceAndTheAlarms() throws Exception {
        TestDevice.joinWifi("Home", "192.168.1.23", "192.168.1.1");
        Context context = TestDevice.context();
        // The phone-use setting is switched on before the boot broadcast is handed straight to the
        // receiver.
        new SettingsStore(context).setPhoneUseChecked(true);
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TrafficStatusService.class.getName(), service.getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Exactly two alarms must be scheduled, not merely at least one.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void customViewReceiverIsRegisteredForItsActions() {
        PackageManager pm = TestDevice.context().getPackageManager();
        // Each action must resolve to exactly one receiver, and it must be CustomViewReceiver.
        for (String action : new String[]{"com.calldorado.android.intent.SEARCH", TelephonyManager.ACTION_PHONE_STATE_CHANGED}) {
            List<ResolveInfo> receivers = pm.queryBroadcastReceivers(new Intent(action), 0);
            assertEquals(1, receivers.size());
            assertEquals("com.ralrovo.wifimanager.calldorado.CustomViewReceiver", receivers.get(0).activityInfo.name);
        }
    }
}

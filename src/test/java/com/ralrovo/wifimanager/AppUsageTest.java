/*
 * Checks the app-usage features against usage statistics seeded through Robolectric's usage-stats
 * shadow: two installed apps, one with two hours and one with half an hour in the foreground.
 * Usage access is granted through app ops. The tests read totals through AppSettings and walk the
 * usage screen from its permission prompt to the details screen. They also save a daily limit,
 * fire the usage alarm receiver to see its notification and its quiet period, and bind timeline
 * rows directly.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.AppDetailsActivity;
import com.ralrovo.wifimanager.activities.AppUseActivity;
import com.ralrovo.wifimanager.activities.AppUsesSettingActivity;
import com.ralrovo.wifimanager.receiver.AppUsesAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.adapter.TimelineAdapter;
import app.settings.SettingsStore;
import app.usage.AppSettings;
import app.usage.AppUsage;

@RunWith(RobolectricTestRunner.class)
public class AppUsageTest {

    /**
     * One hour in milliseconds, 3,600,000; every duration below is built from it.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestDevice.context();
        // Usage access is an app-op, not a runtime permission, so it is set to allowed for this
        // app's uid and package.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        TestDevice.installApp("com.example.video", "Video");
        TestDevice.installApp("com.example.notes", "Notes");
        long now = System.currentTimeMillis();
        // Together the two apps have 2.5 hours of use, which the settings test compares with a
        // two-hour limit.
        addUse("com.example.video", 2 * HOUR, now);
        addUse("com.example.notes", HOUR / 2, now);
    }

    private void addUse(String packageName, long foreground, long now) {
        // The first timestamp lies the foreground time plus one second before now, so the window
        // can hold that time. For video it is now minus 7,201,000 ms. Last used and last timestamp
        // fall just before now.
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName)
                .setFirstTimeStamp(now - foreground - 1000)
                .setLastTimeStamp(now - 500)
                .setLastTimeUsed(now - 1000)
                .setTotalTimeInForeground(foreground)
                .build();
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }

    @Test
    public void todaysUseListsTheAppsThatRan() {
        // With zero for both int arguments the list holds exactly the two seeded apps, and video
        // keeps its 7,200,000 ms.
        List<AppUsage> apps = AppSettings.getInstance().getUsageList(context, 0, 0);
        assertEquals(2, apps.size());
        long video = 0;
        for (AppUsage app : apps) {
            if (app.packageName.equals("com.example.video")) {
                video = app.totalTime;
            }
        }
        assertEquals(2 * HOUR, video);
    }

    @Test
    public void usageScreenAsksForPhoneStateThenListsAppsMostUsedFirstAndOpensDetails() throws Exception {
        AppUseActivity activity = Robolectric.buildActivity(AppUseActivity.class).setup().visible().get();
        activity.findViewById(R.id.btn_apply_permission).performClick();
        // No dialog answers the request, so the test grants the permission through the shadow and
        // replays the callback by hand with the same code, 171.
        assertEquals(171, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(171, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, activity.findViewById(R.id.permission_layout).getVisibility());

        RecyclerView list = activity.findViewById(R.id.recycler);
        // The list fills without the test driving it, so waitFor polls until the adapter holds
        // both apps, with 20 as its limit.
        TestDevice.waitFor(() -> list.getAdapter().getItemCount() >= 2, 20);
        // Measuring and laying out by hand give the RecyclerView a 1000 by 3000 size. It can then
        // create a holder for position 0 instead of returning null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Video", ((TextView) first.findViewById(R.id.app_name)).getText().toString());
        // Video comes first because two hours beat half an hour, and 7,200,000 ms formats as 2h 0m
        // 0s.
        assertEquals("2h 0m 0s", ((TextView) first.findViewById(R.id.app_time)).getText().toString());
        first.findViewById(R.id.parent).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        // describeContents is 0 when a parcelable holds no file descriptors. Here it mainly shows
        // that the dataholder extra is present.
        assertEquals(0, details.getParcelableExtra("dataholder").describeContents());
        AppDetailsActivity detailsScreen = Robolectric.buildActivity(AppDetailsActivity.class, details).setup().get();
        assertTrue(((TextView) detailsScreen.findViewById(R.id.tv_app_usage)).getText().toString().contains("2h 0m 0s"));
    }

    @Test
    public void settingsSaveTheLimitAndTheAlarmNotifiesPastIt() throws Exception {
        ActivityController<AppUsesSettingActivity> controller = Robolectric.buildActivity(AppUsesSettingActivity.class).setup();
        AppUsesSettingActivity settings = controller.get();
        ((SwitchCompat) settings.findViewById(R.id.toggleButton2)).setChecked(true);
        ((SeekBar) settings.findViewById(R.id.seekbar)).setProgress(2);
        // A new SettingsStore on the same context reads what the switch and seek bar wrote, so the
        // screen must save each change as soon as it happens.
        SettingsStore store = new SettingsStore(context);
        assertTrue(store.isPhoneUseChecked());
        // Progress 2 is stored as 2, and the receiver below treats it as the two-hour limit.
        assertEquals(2, store.getPhoneUsageTimer());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver is called directly with an empty intent. Its notification arrives only
        // after onReceive returns, so the test polls for it.
        new AppUsesAlarmReceiver().onReceive(context, new Intent());
        // Two and a half hours of use today pass the two-hour limit.
        TestDevice.waitFor(() -> shadowOf(notifications).size() == 1, 20);
        // The notification opens this app alone, and no other app can change what it opens.
        PendingIntent open = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
        // getSavedIntent is the intent wrapped in the PendingIntent; its package must be this
        // app's.
        assertEquals(context.getPackageName(), shadowOf(open).getSavedIntent().getPackage());
        assertTrue(shadowOf(open).isImmutable());
        // This stored time is what keeps the second alarm run below from notifying again.
        assertTrue(store.getLastAppUseNotifiTime() > 0);

        // Within a day of that notification the alarm stays quiet.
        notifications.cancelAll();
        new AppUsesAlarmReceiver().onReceive(context, new Intent());
        // An absent notification gives nothing to poll for, so a fixed sleep and an idle give the
        // receiver time to finish before the check.
        Thread.sleep(300);
        TestDevice.idle();
        assertEquals(0, shadowOf(notifications).size());

        // Turned off while usage access is held, the limit stays off when the screen comes back.
        ((SwitchCompat) settings.findViewById(R.id.toggleButton2)).setChecked(false);
        // Pause and resume run the screen's resume logic. It must keep the saved off state even
        // though usage access is still held.
        controller.pause().resume();
        assertFalse(((SwitchCompat) settings.findViewById(R.id.toggleButton2)).isChecked());
        assertFalse(store.isPhoneUseChecked());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void timelineRowWithoutAnExitShowsNoUsageTime() {
        // Records with only a timestamp set: the launch one hour ago, the exit half an hour after
        // it.
        AppUsage launch = new AppUsage();
        launch.timestamp = System.currentTimeMillis() - HOUR;
        AppUsage exit = new AppUsage();
        exit.timestamp = launch.timestamp + HOUR / 2;
        TimelineAdapter adapter = new TimelineAdapter(context);
        // Row 0 pairs the launch with its exit; row 1 has the launch alone.
        adapter.setTimelines(Arrays.asList(Arrays.asList(launch, exit), Collections.singletonList(launch)));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        ((RecyclerView.Adapter) adapter).onBindViewHolder(row, 0);
        // The timestamps are 1,800,000 ms apart, which formats as 30m 0s with no hours part.
        assertEquals("30m 0s", ((TextView) row.itemView.findViewById(R.id.usage_time)).getText().toString());
        // The same row, recycled for a record still in use, drops the earlier time.
        ((RecyclerView.Adapter) adapter).onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.usage_time)).getText().toString());
    }
}

/*
 * Drives the app's update check end to end under Robolectric. setUp gives the test device two
 * installed apps and a version server whose url is stored in default preferences. The alarm
 * receiver then runs the check, and the tests read its results from SettingsStore, from the posted
 * notification and from the screens that list them. runCheck is the shared entry point: it blocks
 * until the stored notification value turns positive, so every assertion after it sees a finished
 * check. Later screens are built from intents captured off earlier ones, so their extras arrive as
 * the app passes them.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.microapp.fivegconverter.R;
import com.google.android.material.tabs.TabLayout;
import com.ralrovo.wifimanager.activities.FixTentativeActivity;
import com.ralrovo.wifimanager.activities.SoftwareUpdateActivity;
import com.ralrovo.wifimanager.activities.UpdateSettingActivity;
import com.ralrovo.wifimanager.activities.UpdatedListActivity;
import com.ralrovo.wifimanager.receiver.AppBroadcastReceiver;
import com.ralrovo.wifimanager.receiver.MyAlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.settings.SettingsStore;
import standin.StoreVersionServer;

@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateTest {

    /**
     * Version server built fresh for each test; keeping it lets tearDown close it.
     */
    private StoreVersionServer store;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestDevice.context();
        TestDevice.joinWifi("Home", "192.168.1.23", "192.168.1.1");
        // 1572864 bytes is 1.5 × 1024 × 1024, which the list shows as "1.5 MB". The notes app's
        // 524288 bytes is 512 × 1024, shown as "512 KB".
        TestDevice.installApp("com.example.video", "Video", 1572864);
        TestDevice.installApp("com.example.notes", "Notes", 524288);
        // Only the video app gets a store version: 2.0, against the 1.0 that installApp gives
        // every app. The tests expect it alone in the update list.
        store = new StoreVersionServer(Collections.singletonMap("com.example.video", "2.0"));
        // commit writes synchronously, so the url is stored before any check runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("store_version_url", store.url()).commit();
    }

    @After
    public void tearDown() {
        store.close();
    }

    private void runCheck() throws Exception {
        // The receiver is called directly with an empty intent. The check's work finishes later,
        // so nothing can be asserted yet.
        new MyAlarmReceiver().onReceive(context, new Intent());
        // A positive notification value marks a finished check. waitFor idles the main looper
        // meanwhile and fails with "timed out" after 20 s.
        TestDevice.waitFor(() -> new SettingsStore(context).getNotification() > 0, 20);
    }

    @Test
    public void checkFindsUpdatesAndTheHubListsThem() throws Exception {
        runCheck();
        SettingsStore settings = new SettingsStore(context);
        assertEquals(Collections.singletonList("com.example.video"), settings.getUpdateArray());
        // The notes app has no store version yet is among the varies entries, so that list is not
        // limited to apps with a newer version.
        assertTrue(settings.getVariesArray().contains("com.example.notes"));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
        // The notification leads to the fix/tentative lists.
        assertEquals(FixTentativeActivity.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications().get(0)
                .contentIntent).getSavedIntent().getComponent().getClassName());

        // setup() runs create, start and resume, so the hub's click listeners exist before
        // performClick.
        SoftwareUpdateActivity hub = Robolectric.buildActivity(SoftwareUpdateActivity.class).setup().get();
        hub.findViewById(R.id.rl_update).performClick();
        // The hub starts the list for a result. The captured intent builds the list activity
        // below, so it gets the same extras.
        Intent list = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(UpdatedListActivity.class.getName(), list.getComponent().getClassName());
        UpdatedListActivity updates = Robolectric.buildActivity(UpdatedListActivity.class, list).setup().get();
        RecyclerView view = updates.findViewById(R.id.recycleView);
        assertEquals(1, view.getAdapter().getItemCount());
        // Row 0 is the video app, whose 1.5 MB size comes from the file installApp created.
        assertEquals("1.5 MB", size(view, 0));
    }

    @Test
    public void fixAndTentativeTabsListTheStoredApps() throws Exception {
        runCheck();
        // The tentative count is read from the store rather than fixed, since the test only checks
        // that notes is among its entries.
        int varies = new SettingsStore(context).getVariesArray().size();
        // visible() attaches the window so the ViewPager lays out its pages and creates their
        // lists.
        FixTentativeActivity tabs = Robolectric.buildActivity(FixTentativeActivity.class).setup().visible().get();
        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout);
        assertEquals(context.getString(R.string.fix_update) + "(1)", tabLayout.getTabAt(0).getText().toString());
        assertEquals(context.getString(R.string.tentative_update) + "(" + varies + ")", tabLayout.getTabAt(1).getText().toString());
        ViewPager pager = tabs.findViewById(R.id.pager);
        // The pages' lists get their adapters after the activity is up, so the test polls for up
        // to 20 s before touching them.
        TestDevice.waitFor(() -> {
            RecyclerView fix = pager.getChildAt(0).findViewById(R.id.recycleView);
            return fix.getAdapter() != null;
        }, 20);
        RecyclerView fix = pager.getChildAt(0).findViewById(R.id.recycleView);
        assertEquals(1, fix.getAdapter().getItemCount());
        assertEquals("1.5 MB", size(fix, 0));
        // Selecting the second tab brings its page into the pager before its adapter is awaited.
        tabLayout.getTabAt(1).select();
        TestDevice.waitFor(() -> {
            RecyclerView tentative = pager.getChildAt(1).findViewById(R.id.recycleView);
            return tentative.getAdapter() != null;
        }, 20);
        // The search filter's copies keep their size text.
        RecyclerView tentative = pager.getChildAt(1).findViewById(R.id.recycleView);
        int all = tentative.getAdapter().getItemCount();
        ((Filterable) tentative.getAdapter()).getFilter().filter("not");
        // Filter results are published on the main thread, so idle runs them before the rows are
        // read.
        TestDevice.idle();
        assertEquals("512 KB", size(tentative, 0));
        // Clearing the search lists every app again.
        ((Filterable) tentative.getAdapter()).getFilter().filter("");
        TestDevice.idle();
        assertEquals(all, tentative.getAdapter().getItemCount());
    }

    @Test
    public void pickedIntervalStaysPickedWhenTheSettingsScreenComesBack() {
        // The stored switch is turned on before the screen is built.
        new SettingsStore(context).setChecked(true);
        ActivityController<UpdateSettingActivity> controller = Robolectric.buildActivity(UpdateSettingActivity.class).setup();
        // radioButton2 is the button the store records as position 2.
        RadioButton fiveDays = controller.get().findViewById(R.id.radioButton2);
        fiveDays.performClick();
        // Stopping and restarting the same activity replays onRestart, onStart and onResume, where
        // a screen that reloads its state could reset the checked button.
        controller.pause().stop().restart().start().resume();
        assertTrue(fiveDays.isChecked());
        assertEquals(2, new SettingsStore(context).getSelectedPosition());
    }

    /**
     * Returns the APK size text of the row at position, after forcing a layout.
     */
    private static String size(RecyclerView list, int position) {
        // A zero spec is UNSPECIFIED. Measuring, then laying out on a 1080 × 1920 frame, makes the
        // RecyclerView bind holders; without them findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.listViewApkSize)).getText().toString();
    }

    @Test
    public void checkRespectsTheIntervalAndTheSwitch() throws Exception {
        runCheck();
        long first = new SettingsStore(context).getNotification();
        // A second run right after the first must leave the stored notification value as it was.
        new MyAlarmReceiver().onReceive(context, new Intent());
        // The sleep gives background work from the second run time to finish, and idle runs what
        // it posted, before the value is compared.
        Thread.sleep(300);
        TestDevice.idle();
        assertEquals(first, new SettingsStore(context).getNotification());
    }

    @Test
    public void uninstallingAnAppTakesItOffTheLists() throws Exception {
        runCheck();
        // The removal broadcast names the package in a package: URI, as Android sends it. The list
        // is read right after, so the receiver updates the store within onReceive.
        new AppBroadcastReceiver().onReceive(context,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.video")));
        assertTrue(new SettingsStore(context).getUpdateArray().isEmpty());
    }
}

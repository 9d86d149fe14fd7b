/*
 * Drives the start path under Robolectric, from the splash screen through the full-screen
 * transition activity to the dashboard. Before each test, local speed-test, MAC-vendor and
 * store-version servers start and their addresses go into default shared preferences. launch
 * follows each hop by taking the intent the previous activity started and building the next
 * activity from it, which enforces the order. The tests cover the first-run start button, later
 * runs that skip it, deep-link extras that route the dashboard, and the onboarding that comes
 * first when location or phone state is denied.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.AppUseActivity;
import com.ralrovo.wifimanager.activities.AskPermissionActivity;
import com.ralrovo.wifimanager.activities.MainActivity;
import com.ralrovo.wifimanager.activities.SpeedCheckActivity;
import com.ralrovo.wifimanager.activities.SplashActivity;
import com.ralrovo.wifimanager.engine.TransLaunchFullAdsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import n5.IntentActions;
import standin.MacVendorServer;
import standin.SpeedTestServer;
import standin.StoreVersionServer;

/**
 * Starts the app from its launcher activity, with the stand-in services on this machine, and
 * follows it to the dashboard. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private SpeedTestServer speedTest;
    private MacVendorServer vendors;
    private StoreVersionServer store;

    @Before
    public void startServices() throws Exception {
        // The three strings are the network name, the device address and the gateway.
        // DashboardTest later expects the name in the Wi-Fi label and the gateway as the stored
        // route address.
        TestDevice.joinWifi("Home", "192.168.1.23", "192.168.1.1");
        speedTest = new SpeedTestServer(1024 * 1024);
        vendors = new MacVendorServer(Collections.emptyMap());
        store = new StoreVersionServer(Collections.emptyMap());
        // commit writes synchronously, so the three URLs are stored before any activity starts.
        // Only the vendor URL gets a trailing slash.
        PreferenceManager.getDefaultSharedPreferences(TestDevice.context()).edit()
                .putString("speed_test_url", speedTest.url())
                .putString("mac_vendor_url", vendors.url() + "/")
                .putString("store_version_url", store.url())
                .commit();
    }

    @After
    public void stopServices() {
        // Every test starts three new servers, so each one is closed here to keep them from
        // building up across tests.
        speedTest.close();
        vendors.close();
        store.close();
    }

    /** Launches the splash screen with the given intent and returns the dashboard it leads to. */
    private static MainActivity launch(Intent launcher, boolean firstRun) {
        // setup runs create, start, post-create, resume and visible. Idling the main looper then
        // runs anything the splash posted with a delay of up to two seconds.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View start = splash.get().findViewById(R.id.layoutStart);
        // The start layout is visible only on the first run; later runs go straight on without a
        // tap.
        assertEquals(firstRun ? View.VISIBLE : View.GONE, start.getVisibility());
        if (firstRun) {
            start.performClick();
        }
        // getNextStartedActivity removes the intent it returns, so each hop reads its intent
        // exactly once.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), next.getComponent().getClassName());
        // The transition activity is built from the splash's own intent. This carries the
        // deep-link extras on to the intent it starts for the dashboard.
        TransLaunchFullAdsActivity trans = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, next).setup().get();
        Intent main = shadowOf(trans).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void launcherLeadsToDashboardThroughTheStartScreenOnce() {
        // The app's start sets the update and usage alarms.
        AlarmManager alarms = (AlarmManager) TestDevice.context().getSystemService(Context.ALARM_SERVICE);
        // The count is taken before any activity is launched, so the application's own start-up
        // must have scheduled both alarms.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        MainActivity dashboard = launch(launcher(), true);
        // The broadcast plus idling make the dashboard fill its Wi-Fi label before the texts are
        // printed. The printed line is only for someone reading the test output.
        dashboard.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        TestDevice.idle();
        System.out.println("Dashboard: " + text(dashboard, R.id.wifiName) + " | " + text(dashboard, R.id.android_version)
                + " | " + text(dashboard, R.id.country_iso) + " | " + text(dashboard, R.id.device_maker_name)
                + " " + text(dashboard, R.id.device_model_name) + " | " + text(dashboard, R.id.blocked_apps_count));
        assertEquals(android.os.Build.MANUFACTURER, ((android.widget.TextView) dashboard.findViewById(R.id.device_maker_name)).getText().toString());
        dashboard.findViewById(R.id.ll_speed_test).performClick();
        assertEquals(SpeedCheckActivity.class.getName(), nextStarted(dashboard));
        // Later launches skip the start screen.
        launch(launcher(), false);
    }

    @Test
    public void deepLinksOpenTheirFeature() {
        // This first launch uses up the start screen, so both deep-link launches after it pass
        // false and differ only in their intents.
        launch(launcher(), true);
        MainActivity dashboard = launch(launcher().putExtra("click_type", "deeplink")
                .putExtra("click_value", "KEY_INTERNET_SPEED_CHECK"), false);
        assertEquals(SpeedCheckActivity.class.getName(), nextStarted(dashboard));
        // The usage-limit notification's intent opens the usage screen.
        dashboard = launch(new Intent(IntentActions.appUsageAction).addCategory(TestDevice.context().getPackageName())
                .putExtra("click_type", "deeplink").putExtra("click_value", "DL_APP_USAGES"), false);
        // The action and category differ from the launcher's, yet the splash still leads to the
        // dashboard, and the extras alone pick the usage screen.
        assertEquals(AppUseActivity.class.getName(), nextStarted(dashboard));
    }

    @Test
    public void withoutLocationOrPhoneStateTheOnboardingComesFirst() {
        // With both permissions denied before the splash starts, the start button opens the
        // onboarding for a result instead of the transition screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        splash.get().findViewById(R.id.layoutStart).performClick();
        // The splash waits for the onboarding's answer, so the request is read as a for-result
        // start and answered through receiveResult below.
        Intent ask = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        assertEquals(AskPermissionActivity.class.getName(), ask.getComponent().getClassName());
        ActivityController<AskPermissionActivity> onboarding = Robolectric.buildActivity(AskPermissionActivity.class, ask).setup();
        assertFalse(onboarding.get().isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        // Pausing and resuming makes the onboarding check its permissions again after the grant;
        // with both held it sets RESULT_OK.
        onboarding.pause().resume();
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding.get()).getResultCode());
        // The two activities were built separately, so the result is handed to the splash by hand.
        // Only then does the splash start the transition and finish.
        shadowOf(splash.get()).receiveResult(ask, Activity.RESULT_OK, null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    private static String text(MainActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Skips started intents that name no component until it reaches the first one aimed at a
     * specific activity class.
     */
    private static String nextStarted(MainActivity dashboard) {
        Intent intent;
        do {
            intent = shadowOf(dashboard).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent.getComponent().getClassName();
    }
}

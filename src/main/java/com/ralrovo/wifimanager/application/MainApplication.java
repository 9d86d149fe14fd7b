/*
 * Runs once per process before any activity starts. attachBaseContext installs MultiDex before
 * onCreate sets up the shared state that other classes read, such as the static wifiManager and
 * the context given to UsageAccess.
 */
package com.ralrovo.wifimanager.application;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import io.github.inflationx.viewpump.ViewPump;
import prefs.AppPrefs;
import app.settings.AlarmScheduler;
import app.settings.NetworkUtils;
import app.usage.AppSettings;

import com.ralrovo.wifimanager.appusages.UsageAccess;
import com.ralrovo.wifimanager.netblocker.ApplicationEx;
import com.ralrovo.wifimanager.services.TrafficStatusService;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

/**
 * Application entry point. It sets the app-wide WifiManager, theme mode and font inflation, then
 * starts traffic monitoring if allowed and sets the update and usage alarms.
 */
public class MainApplication extends ApplicationEx {

    /**
     * Public and static so other classes can read it; it is null until onCreate assigns it.
     */
    public static WifiManager wifiManager;

    /**
     * Compares class names against ActivityManager's running-services list. From Android 8 that
     * list holds only the caller's own services, which is enough for checking one of the app's own
     * services.
     */
    private boolean isServiceRunning(Class<?> cls) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The service starts only if it is not already running, the traffic-monitor preference is on,
     * and either fine or coarse location is granted. If any check fails, it is skipped with no
     * message.
     */
    private void startTrafficStatusService() {
        if (!isServiceRunning(TrafficStatusService.class)) {
            if (new AppPrefs(this).isTrafficMonitorEnabled()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    NetworkUtils.startTrafficService(this);
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate uses classes from secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Forces the light theme for every activity, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // UsageAccess reads this context without a null check, so it must be set before any usage
        // permission check or UsageStatsTask runs.
        UsageAccess.setAppContext(this);
        wifiManager = (WifiManager) this.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .build()
                )).build()
        );

        startTrafficStatusService();
        // The same alarms as BootReceiver sets, so the checks run before the first restart.
        AlarmScheduler.scheduleMyAlarm(this);
        // The usage alarm is set only when AppSettings reports the feature enabled; the other
        // alarm is always set.
        if (AppSettings.getInstance().isEnabled(this)) {
            AlarmScheduler.scheduleAppUsesAlarm(this);
        }
    }
}

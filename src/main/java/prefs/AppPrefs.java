package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own flags, kept in its default preferences file. */
public class AppPrefs {

    private static final String KEY_TRAFFIC_MONITOR = "key_traffic_monitor";
    private static final String KEY_LAST_SCAN_TIME = "key_last_scan_time";
    private static final String KEY_START_SCREEN = "key_start_screen";
    private static final String KEY_START_SCREEN_FLAG = "key_start_screen_flag";

    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** Whether the traffic (bandwidth) notification runs; on until the user turns it off. */
    public boolean isTrafficMonitorEnabled() {
        return prefs.getBoolean(KEY_TRAFFIC_MONITOR, true);
    }

    public boolean isBandwidthEnabled() {
        return isTrafficMonitorEnabled();
    }

    public long getLastScanTime() {
        return prefs.getLong(KEY_LAST_SCAN_TIME, 0);
    }

    public void setLastScanTime(long time) {
        prefs.edit().putLong(KEY_LAST_SCAN_TIME, time).apply();
    }

    /** The start screen shows on the first launch, until its start button is tapped. */
    public boolean isStartScreenEnabled() {
        return prefs.getBoolean(KEY_START_SCREEN, true);
    }

    public void setStartScreenEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_START_SCREEN, enabled).apply();
    }

    public String getStartScreenFlag() {
        return prefs.getString(KEY_START_SCREEN_FLAG, "true");
    }

    public void setStartScreenFlag(String flag) {
        prefs.edit().putString(KEY_START_SCREEN_FLAG, flag).apply();
    }
}

/*
 * Builds the per-app usage list for a chosen period. range turns the period code into start and
 * end times in milliseconds. getUsageList walks every installed package and merges the system's
 * aggregated foreground statistics with the Wi-Fi and mobile byte counts that bytes reads for the
 * app's uid. Both queries use the same window, and only apps with foreground time or traffic are
 * kept. The single shared instance also answers the phone-use switch and the overlay-permission
 * check.
 */
package app.usage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import com.ralrovo.wifimanager.appusages.UsagePeriod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.settings.SettingsStore;

/** Reads the system's usage and network statistics for a period. */
public class AppSettings {

    /**
     * Created eagerly when the class loads and holds no state, so every caller shares this one
     * object.
     */
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    /** The phone-use limit switch of the app-usage settings. */
    public boolean isEnabled(Context context) {
        return new SettingsStore(context).isPhoneUseChecked();
    }

    public boolean hasOverlayPermission(Context context) {
        // Before API 23 overlay permission is granted at install time, and
        // Settings.canDrawOverlays only exists from API 23 on.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** The start and end of a period, as the spinner's array duration lists them. */
    static long[] range(int period, long now) {
        // Starts from midnight of the day of now. Each case then moves either the start or the
        // end, and the default keeps the range from today's midnight to now.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(now);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long end = now;
        switch (UsagePeriod.fromValue(period)) {
            case YESTERDAY:
                // For YESTERDAY the end becomes today's midnight before the start steps back one
                // day. With now at Wednesday 15:30 the range runs from Tuesday 00:00 to Wednesday
                // 00:00.
                end = start.getTimeInMillis();
                start.add(Calendar.DAY_OF_YEAR, -1);
                break;
            case THIS_WEEK:
                start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
                break;
            case MONTH:
                start.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case THIS_YEAR:
                start.set(Calendar.DAY_OF_YEAR, 1);
                break;
            default:
                break;
        }
        return new long[]{start.getTimeInMillis(), end};
    }

    /** The apps used, or sending data, in the period; the sort is left to the screen. */
    public List<AppUsage> getUsageList(Context context, int period, int sort) {
        // Computed once so the usage query and both byte queries cover exactly the same window.
        long[] range = range(period, System.currentTimeMillis());
        PackageManager pm = context.getPackageManager();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // The map is keyed by package name, with the stats of the window's intervals merged per
        // package.
        Map<String, UsageStats> stats = usm.queryAndAggregateUsageStats(range[0], range[1]);
        List<AppUsage> list = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // Packages with no application info have no uid or label to report, so they are
            // skipped.
            if (app == null) {
                continue;
            }
            AppUsage usage = new AppUsage();
            usage.packageName = info.packageName;
            usage.appName = String.valueOf(app.loadLabel(pm));
            usage.versionName = info.versionName;
            usage.uid = app.uid;
            usage.flags = app.flags;
            // With no stats entry the times stay 0, so the app is kept only if it moved data.
            UsageStats stat = stats.get(info.packageName);
            if (stat != null) {
                usage.firstUsed = stat.getFirstTimeStamp();
                usage.lastUsed = stat.getLastTimeUsed();
                usage.totalTime = stat.getTotalTimeInForeground();
            }
            // Traffic is counted per uid, so packages that share a uid each get the same byte
            // totals.
            usage.wifiBytes = bytes(context, ConnectivityManager.TYPE_WIFI, app.uid, range[0], range[1]);
            usage.mobileBytes = bytes(context, ConnectivityManager.TYPE_MOBILE, app.uid, range[0], range[1]);
            usage.totalBytes = usage.wifiBytes + usage.mobileBytes;
            // Drops apps that neither ran in the foreground nor sent or received data in the
            // window.
            if (usage.totalTime > 0 || usage.totalBytes > 0) {
                list.add(usage);
            }
        }
        return list;
    }

    /** The bytes an app (uid) sent and received over one network type between start and end. */
    public static long bytes(Context context, int type, int uid, long start, long end) {
        // NetworkStatsManager exists only from API 23, so older devices report no traffic.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        long total = 0;
        try {
            NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
            // A null subscriber id is passed for every network type.
            NetworkStats stats = manager.queryDetailsForUid(type, null, start, end, uid);
            // One Bucket is reused and refilled on each call to getNextBucket.
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                total += bucket.getRxBytes() + bucket.getTxBytes();
            }
            stats.close();
        } catch (Exception ignored) {
            // no stats for this network type
        }
        // If the query fails, the bytes summed so far are returned, which is 0 when it fails
        // before the first bucket.
        return total;
    }
}

package app.usage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.ralrovo.wifimanager.appusages.UsageManager;

import app.traffic.ByteCountFormat;

/** Usage access and the formats the usage screens show. */
public class UsageStatsUtil {

    public static boolean isUsageAccessGranted(Context context) {
        return UsageManager.hasUsageAccess();
    }

    public static boolean hasPermission(Context context) {
        return isUsageAccessGranted(context);
    }

    public static void requestUsagePermission(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
    }

    public static void requestPermission(Activity activity, int requestCode) {
        requestUsagePermission(activity, requestCode);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return ContextCompat.getDrawable(context, android.R.drawable.sym_def_app_icon);
        }
    }

    /** 1536 gives "1.5 KB"; under 1 KB it stays in bytes. */
    public static String formatBytes(long bytes) {
        return ByteCountFormat.Companion.format2(bytes, false);
    }

    public static String formatUsage(long bytes) {
        return formatBytes(bytes);
    }

    public static String formatDataUsage(long bytes) {
        return formatBytes(bytes);
    }

    /** 3723000 ms gives "1h 2m 3s"; under a second gives "0s". */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        StringBuilder text = new StringBuilder();
        if (seconds >= 3600) {
            text.append(seconds / 3600).append("h ");
        }
        if (seconds >= 60) {
            text.append(seconds % 3600 / 60).append("m ");
        }
        text.append(seconds % 60).append("s");
        return text.toString();
    }

    /** 3723000 ms gives "1 hrs 2 mins". */
    public static String formatTime(long millis) {
        long minutes = millis / 60000;
        return minutes / 60 + " hrs " + minutes % 60 + " mins";
    }

    public static float getHours(long millis) {
        return millis / 3600000f;
    }
}

package app.usage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.traffic.ByteCountFormat;

/**
 * The phone-state and Wi-Fi-state permissions the usage screens ask for before the system's usage
 * access (UsageManager), and the formats those screens show.
 */
public class UsageStatsUtil {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE};

    public static boolean isUsageAccessGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context) {
        return isUsageAccessGranted(context);
    }

    /** The answer comes to the activity's onRequestPermissionsResult under requestCode. */
    public static void requestUsagePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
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
        return ByteCountFormat.Companion.format(bytes, false);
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

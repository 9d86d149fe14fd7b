/*
 * Static helpers for connection state, Wi-Fi details, MAC and gateway addresses, RAM figures, time
 * gaps, location prompts and TrafficStatusService. Most read a system service or /proc/meminfo on
 * each call and keep no state of their own; the only fields are three page-key constants.
 * getMemoryUsagePercent combines getFreeMemoryBytes with readTotalMemory. checkLocationEnabled
 * hands its dialog buttons to the private openLocationSettings and dismissDialog callbacks.
 * setupTermsView is the one instance method, so it needs a NetworkUtils object.
 */
package app.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.format.Formatter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.microapp.fivegconverter.R;

import config.AppConfig;

import com.ralrovo.wifimanager.services.TrafficStatusService;
import ads.AdManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NetworkUtils {

    /** Page keys that tell the in-app prompt which feature it stands in front of. */
    public static final String WIFI_PASS_PAGE = "WIFI_PASS_PAGE";
    public static final String CONNECTED_DEVICE_PAGE = "CONNECTED_DEVICE_PAGE";
    public static final String NET_BLOCKER_PAGE = "NET_BLOCKER_PAGE";

    /**
     * Parses text laid out like Date.toString() output (day name, month, day, time, zone name,
     * year) into epoch milliseconds. The pattern uses the default locale, so day and month names
     * must match it. Unparseable text is logged and yields 0, the same value as the epoch itself.
     */
    public static long parseTimestamp(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
        try {

            Date date = sdf.parse(time);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Acts only when Wi-Fi is off; an already enabled radio is left alone.
     */
    public static void enableWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(true);
        }
    }

    /**
     * Turns WifiManager's little-endian int into dotted text: 0x0101A8C0 becomes 192.168.1.1.
     */
    public static String formatIpAddress(int ip) {
        return Formatter.formatIpAddress(ip);
    }

    /**
     * Returns the same availMem byte count as getFreeMemoryBytes.
     */
    public static long getAvailMemory(Context context) {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Returns null when there is no active network, when it isn't connected, or when WifiInfo has
     * no SSID. The active network isn't checked to be Wi-Fi. The SSID keeps the quotes WifiInfo
     * puts around it, and isKnownSsid can screen the result.
     */
    public static String getWifiSsid(final Context context) {
        final ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
        if (networkInfo == null) {
            return null;
        }

        String ssid = null;
        if (networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                ssid = connectionInfo.getSSID();
            }
        }
        return ssid;
    }

    /**
     * Whether WifiInfo's SSID names a joined network: it has its quotes, at least 2 characters,
     * and isn't the system's unknown-SSID placeholder.
     */
    public static boolean isKnownSsid(String ssid) {
        return ssid != null && ssid.length() >= 2 && !ssid.equals(WifiManager.UNKNOWN_SSID);
    }

    /**
     * Scales availMem to the largest unit whose value exceeds 1 and keeps at most two decimals.
     * For example 1,610,612,736 bytes gives 1.5 GB, and 524,288,000 bytes gives 0.49 GB, which is
     * not above 1, so it falls through to 500 MB. Any exception returns the empty string.
     */
    public static String getAvailableRamText(Context context) {
        String exactAvailable = "";
        try {
            double gbB;
            double mbB;
            double kbB;
            double bytesB;

            DecimalFormat f = new DecimalFormat("#.##");
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            double bytesAvailable = memoryInfo.availMem;
            kbB = bytesAvailable / 1024;
            mbB = bytesAvailable / (1024 * 1024);
            gbB = bytesAvailable / (1024 * 1024 * 1024);
            System.out.println("printing values " + kbB + " " + mbB + " " + bytesAvailable);

            if (gbB > 1) {
                return f.format(gbB).concat(" GB");

            } else if (mbB > 1) {
                return f.format(mbB).concat(" MB");
            } else if (kbB > 1) {
                return f.format(kbB).concat(" KB");
            } else {
                return f.format(bytesAvailable).concat(" B");
            }

        } catch (Exception e) {
            System.out.println("exception inside exact used ram " + e);
        }


        return exactAvailable;
    }



    /**
     * Looks only at the interface named wlan0 and renders its hardware address as colon-separated
     * uppercase hex pairs. If wlan0 has no hardware address the result is "Not Found". If no wlan0
     * exists or the lookup throws, the fixed 02:00:00:00:00:00 is returned.
     */
    public static String getMacAddress(){
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "Not Found";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("%02X:",b));
                }

                // Drops the trailing colon that the per-byte "%02X:" format leaves.
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }


    public static String getNetworkOperatorName(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }


    /**
     * Subtracts the free share of total RAM from 100, with both figures in megabytes; total is
     * MemTotal kB divided by 1024. Example: 3,145,728 kB total gives 3072 MB, and 768 MB free
     * gives 100 - 0.25 × 100 = 75.
     */
    public static int getMemoryUsagePercent(Context applicationContext) {

        long freeMgb = getFreeMemoryBytes(applicationContext)/1048576L;
        float usedMgb = (Integer.parseInt(readTotalMemory()))/1024;
        final float CONSTANT = 100.0f;
        float memoryUsage = CONSTANT - (freeMgb/usedMgb)*CONSTANT;
        return (int) memoryUsage;
    }


    /**
     * Matches the capabilities string case-insensitively. Any WEP mention wins; otherwise WPA,
     * WPA2 or SAE maps to "WPA2", and anything else is "OPEN". So "[WPA-PSK-CCMP][ESS]" is
     * reported as WPA2.
     */
    public static String getSecurityType(ScanResult result) {
        String security;
        if(result.capabilities.toUpperCase().contains("WEP")){
            security="WEP";
        }
        else if(result.capabilities.toUpperCase().contains("WPA") || result.capabilities.toUpperCase().contains("WPA2") || result.capabilities.toUpperCase().contains("SAE")){
            security="WPA2";
        }
        else{
            security = "OPEN";
        }
        return  security;
    }

    public static long getFreeMemoryBytes(Context applicationContext) {
        ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Reads only the first line of /proc/meminfo, taken to be the MemTotal line, and strips its
     * label and kB unit. "MemTotal:   3145728 kB" becomes "3145728". If reading fails, the text
     * "500" takes its place.
     */
    public static String readTotalMemory() {
        String line;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            line = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            line = "500";
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        System.out.println("Total orignal " + line);

        if (line.contains("kB")) {
            line = line.replace("kB", "");
        }


        if (line.contains("MemTotal:")) {
            line = line.replace("MemTotal:", "");
        }


        System.out.println("Total orignal trimed" + line);


        return line.trim();
    }

    /**
     * Gives whole hours of the absolute gap, truncated, so argument order doesn't matter:
     * 5,400,000 ms (1.5 h) gives 1.
     */
    public static long hoursBetween(long lastUpdateMillis, long currentTimeMillis) {
        long diffInMillies = Math.abs(lastUpdateMillis - currentTimeMillis);
        long hours = TimeUnit.HOURS.convert(diffInMillies,TimeUnit.MILLISECONDS);

        System.out.println("Fing Hours Diff : "+ hours);
        return  hours;
    }

    /**
     * Gives whole days, truncated: 172,799,999 ms, just under two days, gives 1.
     */
    public static long daysBetween(long lastUpdateMillis, long currentTimeMillis) {
        long diffInMillies = Math.abs(lastUpdateMillis - currentTimeMillis);
        long days = TimeUnit.DAYS.convert(diffInMillies,TimeUnit.MILLISECONDS);

        System.out.println("Fing Day Diff : "+ days);
        return  days;
    }

    /**
     * Gives whole minutes, truncated: 119,999 ms gives 1.
     */
    public static long minutesBetween(long lastUpdateMillis, long currentTimeMillis) {
        long diffInMillies = Math.abs(lastUpdateMillis - currentTimeMillis);
        long mint = TimeUnit.MINUTES.convert(diffInMillies,TimeUnit.MILLISECONDS);
        System.out.println("Fing Mint Diff : "+ mint);
        return  mint;
    }


    /**
     * Clears AdManager.appOpenEnabled on every call, before the check. If both GPS and network
     * providers are off, it shows either a dialog whose Yes opens location settings or a toast,
     * and returns false. Otherwise it returns true only when both providers are on, so one
     * provider alone returns false with no prompt.
     */
    public static boolean checkLocationEnabled(Activity activity, int requestCode, boolean showAlert) {
        AdManager.appOpenEnabled = false;

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps_enabled && !network_enabled) {
            if (showAlert) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("Location Permission");
                dialog.setMessage("The app needs location permissions. Please grant this permission to continue using the features of the app.");
                dialog.setPositiveButton(android.R.string.yes, (dialogInterface, which) -> openLocationSettings(activity, requestCode, dialogInterface, which));
                dialog.setNegativeButton(android.R.string.no, (dialogInterface, which) -> dismissDialog(dialogInterface, which));
                dialog.show();
            } else {
                Toast.makeText(activity, "Please enable Location", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return gps_enabled && network_enabled;
    }

    /**
     * Starting for result lets the activity's onActivityResult see requestCode when the user comes
     * back from settings.
     */
    private static void openLocationSettings(Activity activity, int requestCode, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }



    public static void startTrafficService(Context context)
    {
        // From Android O a service started from the background must be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            context.startForegroundService(new Intent(context,TrafficStatusService.class));
        }
        else {
            context.startService(new Intent(context,TrafficStatusService.class));
        }

    }
    public static void stopTrafficService(Context context)
    {

        context.stopService(new Intent(context,TrafficStatusService.class));
    }

    /**
     * Returns null when ConnectivityManager is unavailable or no network is active; the three
     * checks below count that as not connected.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }


    /**
     * Looks only at the type of the active network, so a joined Wi-Fi network that isn't the
     * active one yields false.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileDataOn(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The Wi-Fi network's gateway from DHCP, or null when there is none. */
    public static InetAddress getDefaultGateway(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int gateway = wifiManager.getDhcpInfo().gateway;
        // DhcpInfo reports 0 when no gateway is known, so null is returned before any lookup.
        if (gateway == 0) {
            return null;
        }
        try {
            // The argument is a numeric address literal, so getByName parses it without a DNS
            // query.
            return InetAddress.getByName(formatIpAddress(gateway));
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reuses a BitmapDrawable's own bitmap. Otherwise it draws the drawable into a new ARGB_8888
     * bitmap of its intrinsic size. Drawables that report -1, such as color drawables, get at
     * least 1 × 1 pixel.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Shows the terms line, with links to the privacy policy and the terms, under the start button. */
    public void setupTermsView(Activity activity, View termsLayout, boolean startScreenEnabled) {
        // Nothing happens when the layout is null.
        if (termsLayout == null) {
            return;
        }
        TextView terms = termsLayout.findViewById(R.id.tv_terms);
        // terms_line is filled with the two URLs and rendered as HTML, and LinkMovementMethod
        // makes those links respond to taps.
        terms.setText(Html.fromHtml(activity.getString(R.string.terms_line,
                AppConfig.privacyPolicyUrl, AppConfig.termsConditionUrl)));
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        termsLayout.setVisibility(startScreenEnabled ? View.VISIBLE : View.GONE);
    }
}

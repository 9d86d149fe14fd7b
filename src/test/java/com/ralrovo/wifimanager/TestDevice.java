/*
 * Sets up Robolectric device state for the screen tests. joinWifi fakes a connected network
 * through the WifiManager, ConnectivityManager and LocationManager shadows. installApp registers
 * apps with the shadow PackageManager, each backed by a file of a chosen size in the cache
 * directory. idle and waitFor drive the main looper, and waitFor is how tests wait for work that
 * runs off the main thread. Everything acts on the one application context() returns, so setup
 * done here is seen by every activity a test builds afterwards.
 */
package com.ralrovo.wifimanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/** Puts the test device on a Wi-Fi network, installs apps and runs work posted to the main thread. */
final class TestDevice {

    static Context context() {
        // Robolectric's application for the current test; system services fetched from it share
        // the shadows configured here.
        return RuntimeEnvironment.getApplication();
    }

    /** Connected to ssid, with the given address and gateway, both as a.b.c.d. */
    static void joinWifi(String ssid, String ip, String gateway) throws Exception {
        Context context = context();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        // A link speed of 72, which WifiScreensTest expects to read as "72 Mbps".
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds addresses as ints in the order toInt produces; the gateway also serves as
        // the first DNS server.
        dhcp.ipAddress = toInt(ip);
        dhcp.gateway = toInt(gateway);
        dhcp.dns1 = toInt(gateway);
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Grants location permissions and enables the GPS and network providers, since recent
        // Android versions tie reading the SSID and scan results to location access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected TYPE_WIFI entry, so connectivity checks report Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Installs a user app that can be launched and holds the internet permission. */
    static void installApp(String packageName, String label) throws IOException {
        // Delegates with a size of 0, giving an empty APK file.
        installApp(packageName, label, 0);
    }

    /** Installs a launchable app whose APK file holds apkBytes bytes. */
    static void installApp(String packageName, String label, long apkBytes) throws IOException {
        // One file per package in the cache dir; installing the same package again reuses the
        // path.
        File apk = new File(context().getCacheDir(), packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength grows or cuts the file to apkBytes without writing content.
            // SoftwareUpdateTest expects 1572864 bytes to show as 1.5 MB.
            file.setLength(apkBytes);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Every installed app reports version 1.0, which SoftwareUpdateTest compares against the
        // store's 2.0.
        info.versionName = "1.0";
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        // hashCode % 5000 lies in -4999..4999, so the uid falls in 10000..14999. Two names can
        // land on the same uid.
        info.applicationInfo.uid = 10000 + Math.abs(packageName.hashCode() % 5000);
        PackageManager pm = context().getPackageManager();
        shadowOf(pm).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // The launcher entry is keyed to a MAIN/LAUNCHER intent limited to this package, so a
        // lookup of the package's launch intent finds it.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName), launcher);
    }

    /** Creates the content providers the manifest declares, as Android does when the app starts. */
    static void installProviders() throws Exception {
        Context context = context();
        // GET_PROVIDERS fills providers from the manifest; each is created from its class name
        // under its declared authority.
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** Android's int form of an IPv4 address: the first byte lowest. */
    static int toInt(String ip) throws Exception {
        byte[] b = InetAddress.getByName(ip).getAddress();
        // Masking with 0xff stops Java's signed bytes from sign-extending: a byte of 200 is -56
        // and would otherwise set all the upper bits. The first byte lands lowest, so bytes 1, 2,
        // 3, 4 give 0x04030201.
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /** Runs what is due on the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most the given seconds. */
    static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        // seconds * 1000L keeps the product in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            // The deadline is checked only while done is false, so a condition met at the last
            // poll still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs due main-thread work, then sleeps 20 ms so background threads can
            // make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

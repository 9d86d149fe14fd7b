/*
 * Builds one Rule for each installed app that requests the internet permission and keeps the
 * sorted list in a static cache, shared by every caller until clearCache drops it. Each Rule reads
 * its defaults from the default preferences and its own values from the per-setting files, then
 * compares the two to set changed. ServiceSinkhole takes the cached rules to choose which packages
 * to route into its tunnel, so changes to a cached Rule's fields show there on the next start or
 * reload.
 */
package com.ralrovo.wifimanager.netblocker;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.microapp.fivegconverter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.usage.AppSettings;

/**
 * One app that uses the internet, with its blocking settings. Each setting lives in a preferences
 * file of its own ("wifi", "other", "apply", ...) keyed by package name; a missing key means the
 * default.
 */
public class Rule {

    /**
     * Built lazily by getRules; the same Rule objects are handed out on every call, so they stay
     * shared until clearCache sets this back to null.
     */
    private static List<Rule> cache;

    public int uid;
    public String packageName;
    public String name;
    public int icon;
    public boolean system;

    /**
     * Values from the default preferences that each per-package setting falls back to when its
     * file has no key.
     */
    public boolean wifi_default;
    public boolean other_default;
    public boolean screen_wifi_default;
    public boolean screen_other_default;
    public boolean roaming_default;

    /**
     * Current settings for this package; lockdown falls back to false and apply and notify to
     * true, not to a preference.
     */
    public boolean wifi_blocked;
    public boolean other_blocked;
    public boolean screen_wifi;
    public boolean screen_other;
    public boolean roaming;
    public boolean lockdown;
    public boolean apply = true;
    public boolean notify = true;

    /** Other packages that share this app's uid, and so its traffic. */
    public String[] related = new String[0];
    public boolean changed;

    /**
     * Byte counts filled in by readDataUsage when the rule is built, and not refreshed while the
     * rule stays cached.
     */
    public long mWifiData;
    public long mMobileData;

    private Rule(Context context, PackageManager pm, ApplicationInfo info, SharedPreferences prefs) {
        uid = info.uid;
        packageName = info.packageName;
        name = String.valueOf(info.loadLabel(pm));
        icon = info.icon;
        system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

        wifi_default = prefs.getBoolean("whitelist_wifi", false);
        other_default = prefs.getBoolean("whitelist_other", false);
        screen_wifi_default = prefs.getBoolean("screen_wifi", false);
        screen_other_default = prefs.getBoolean("screen_other", false);
        roaming_default = prefs.getBoolean("whitelist_roaming", false);

        wifi_blocked = file(context, "wifi").getBoolean(packageName, wifi_default);
        other_blocked = file(context, "other").getBoolean(packageName, other_default);
        screen_wifi = file(context, "screen_wifi").getBoolean(packageName, screen_wifi_default);
        screen_other = file(context, "screen_other").getBoolean(packageName, screen_other_default);
        roaming = file(context, "roaming").getBoolean(packageName, roaming_default);
        lockdown = file(context, "lockdown").getBoolean(packageName, false);
        apply = file(context, "apply").getBoolean(packageName, true);
        notify = file(context, "notify").getBoolean(packageName, true);

        // Packages that share a uid share its traffic; for a uid held by a, b and c, the rule for
        // b gets related {a, c}. A null answer leaves related empty.
        String[] shared = pm.getPackagesForUid(uid);
        if (shared != null) {
            List<String> others = new ArrayList<>();
            for (String pkg : shared) {
                if (!pkg.equals(packageName)) {
                    others.add(pkg);
                }
            }
            related = others.toArray(new String[0]);
        }
        // updateChanged compares the defaults with the values read above, so it has to run last.
        updateChanged(context);
    }

    private static SharedPreferences file(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The apps that hold the internet permission, this app left out, sorted by name; system apps
     * only when all is set. The list is cached until clearCache.
     */
    public static synchronized List<Rule> getRules(boolean all, Context context) {
        if (cache == null) {
            PackageManager pm = context.getPackageManager();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            List<Rule> rules = new ArrayList<>();
            // GET_PERMISSIONS fills requestedPermissions, which holds checks; without it every
            // package would be skipped.
            for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
                if (info.applicationInfo == null || info.packageName.equals(context.getPackageName())
                        || !holds(info, Manifest.permission.INTERNET)) {
                    continue;
                }
                Rule rule = new Rule(context, pm, info.applicationInfo, prefs);
                readDataUsage(context, rule);
                rules.add(rule);
            }
            // The comparison ignores case, so "alpha" sorts before "Beta".
            Collections.sort(rules, (a, b) -> a.name.compareToIgnoreCase(b.name));
            cache = rules;
        }
        // Each call gets a fresh list, so callers may change it without touching the cache; system
        // apps are left out only when all is false.
        List<Rule> result = new ArrayList<>();
        for (Rule rule : cache) {
            if (all || !rule.system) {
                result.add(rule);
            }
        }
        return result;
    }

    /**
     * Checks the permissions the manifest requests, not whether they were granted.
     */
    private static boolean holds(PackageInfo info, String permission) {
        if (info.requestedPermissions == null) {
            return false;
        }
        for (String requested : info.requestedPermissions) {
            if (permission.equals(requested)) {
                return true;
            }
        }
        return false;
    }

    /** The bytes over Wi-Fi and mobile so far, when usage access allows reading them. */
    private static void readDataUsage(Context context, Rule rule) {
        long now = System.currentTimeMillis();
        // The window runs from time 0 to now, so the counts cover all the history the source
        // holds.
        rule.mWifiData = AppSettings.bytes(context, ConnectivityManager.TYPE_WIFI, rule.uid, 0, now);
        rule.mMobileData = AppSettings.bytes(context, ConnectivityManager.TYPE_MOBILE, rule.uid, 0, now);
    }

    public static synchronized void clearCache(Context context) {
        cache = null;
    }

    /** Told when a switch is used while the blocker itself is off. */
    public static void alertDialog(Context context) {
        // A null listener on the positive button just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.msg_blocker_off)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * True when any of the five network settings differs from its default, or lockdown is on, or
     * apply or notify is off; for example, wifi_default false with wifi_blocked true gives true.
     */
    public void updateChanged(Context context) {
        changed = wifi_blocked != wifi_default || other_blocked != other_default
                || screen_wifi != screen_wifi_default || screen_other != screen_other_default
                || roaming != roaming_default || lockdown || !apply || !notify;
    }

    @Override
    public String toString() {
        // Shows only the Wi-Fi and other blocking flags.
        return packageName + " wifi=" + wifi_blocked + " other=" + other_blocked;
    }
}

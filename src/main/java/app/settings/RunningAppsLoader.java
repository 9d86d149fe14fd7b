package app.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * The apps that the booster can close. Android no longer tells an app which others run, so these
 * are the launchable installed apps, this one left out, at most 12.
 */
public class RunningAppsLoader {

    private static final int MAX_APPS = 12;
    private final Context context;

    public RunningAppsLoader(Context context) {
        this.context = context;
    }

    public ArrayList<AppEntry> getRunningApps() {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppEntry> entries = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (entries.size() == MAX_APPS) {
                break;
            }
            if (!info.packageName.equals(context.getPackageName()) && pm.getLaunchIntentForPackage(info.packageName) != null) {
                AppEntry entry = new AppEntry(pm, info);
                entry.setName(info.packageName);
                entries.add(entry);
            }
        }
        return entries;
    }
}

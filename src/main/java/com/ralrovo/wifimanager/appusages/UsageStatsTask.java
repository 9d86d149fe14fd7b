/*
 * Loads per-app usage for one period in the background and reports its start and finish through
 * Callback on the main thread. doInBackground queries AppSettings with UsageAccess's context.
 * onPostExecute totals the positive traffic byte counts and passes the list and total on.
 */
package com.ralrovo.wifimanager.appusages;

import android.os.AsyncTask;

import java.util.List;

import app.usage.AppSettings;
import app.usage.AppUsage;

public class UsageStatsTask extends AsyncTask<Integer, Integer, List<AppUsage>> {


    private Callback callback;

    UsageStatsTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected List<AppUsage> doInBackground(Integer... params) {
        // Only params[0] is read, and it is passed twice; calling execute with no argument throws
        // ArrayIndexOutOfBoundsException.
        return AppSettings.getInstance().getUsageList(UsageAccess.getAppContext(), params[0], params[0]);
    }

    @Override
    protected void onPostExecute(List<AppUsage> usageList) {
        super.onPostExecute(usageList);
        long appUsed = 0;
        // Expects a non-null list. Entries with zero or negative totalBytes are skipped, so byte
        // values 100, 0 and 250 give a total of 350.
        for (AppUsage usage : usageList) {
            if (usage.totalBytes <= 0) {
                continue;
            }
            appUsed = appUsed + usage.totalBytes;
            UsageAccess.getAppContext().getPackageManager().getLaunchIntentForPackage(usage.packageName);
        }
        callback.onLoadFinished(usageList, appUsed);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the display hears of the start before
        // any work begins.
        callback.onLoadStarted();
    }

    /**
     * Each task calls onLoadStarted once and then onLoadFinished once, both on the main thread.
     */
    public interface Callback {

        void onLoadStarted();

        void onLoadFinished(List<AppUsage> usageList, long usageBytes);
    }
}

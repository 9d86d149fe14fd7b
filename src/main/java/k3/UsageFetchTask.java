/*
 * Loads per-app usage for a period on a background thread, sorts it by time with the most used
 * first, and then totals that time on the main thread. The sorted list and the total are delivered
 * to the listener together. execute must be given two integers, which are passed through to
 * AppSettings as they are.
 */
package k3;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Collections;
import java.util.List;

import app.usage.AppSettings;
import app.usage.AppUsage;

/** Totals one period's phone use off the main thread; the apps come most used first. */
public class UsageFetchTask extends AsyncTask<Integer, Void, List<AppUsage>> {

    public interface UsageFetchListener {
        void onUsageFetched(List<AppUsage> apps, long totalTime);
    }

    private final Context context;
    private final UsageFetchListener listener;

    public UsageFetchTask(Context context, UsageFetchListener listener) {
        // The application context is kept rather than the caller's context, so the task does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected List<AppUsage> doInBackground(Integer... params) {
        // Fewer than two parameters would throw an ArrayIndexOutOfBoundsException here.
        List<AppUsage> apps = AppSettings.getInstance().getUsageList(context, params[0], params[1]);
        // Sorts in descending order of totalTime, so times of 30, 120 and 45 come out as 120, 45
        // and 30.
        Collections.sort(apps, (a, b) -> Long.compare(b.totalTime, a.totalTime));
        return apps;
    }

    @Override
    protected void onPostExecute(List<AppUsage> apps) {
        // With those times, the total passed to the listener is 195.
        long total = 0;
        for (AppUsage app : apps) {
            total += app.totalTime;
        }
        listener.onUsageFetched(apps, total);
    }
}

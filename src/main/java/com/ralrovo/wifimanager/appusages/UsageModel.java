/*
 * Loads usage for a period on a background task and forwards the results to a UsageDisplay. Each
 * loadUsage call starts a new UsageStatsTask. Its callback reports the start, and on finish it
 * caches the list, passes the data with the requested period, then signals completion, in that
 * order.
 */
package com.ralrovo.wifimanager.appusages;

import java.util.List;

import app.usage.AppUsage;
import app.usage.UsageDisplay;
import app.usage.UsageView;

public class UsageModel implements UsageView {

    /**
     * Receives every load callback for this model and is set once in the constructor.
     */
    private final UsageDisplay presenter;

    UsageModel(UsageDisplay presenter) {
        this.presenter = presenter;

    }

    @Override
    public void loadUsage(final int period) {
        // An AsyncTask instance can run only once, hence a new task per call. Its pre- and
        // post-execute callbacks run on the main thread, so the display is updated there.
        new UsageStatsTask(new UsageStatsTask.Callback() {
            @Override
            public void onLoadStarted() {
                presenter.onLoadStarted();
            }

            @Override
            public void onLoadFinished(List<AppUsage> usageList, long usageBytes) {
                UsageCache.getInstance().setUsageList(usageList, usageBytes);
                presenter.onDataLoaded(usageList, usageBytes, period);
                presenter.onLoadFinished();
            }
        }).execute(period);

    }
}

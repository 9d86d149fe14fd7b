/*
 * Lazily created single instance that holds the most recent usage list; UsageModel stores the list
 * here after each finished load.
 */
package com.ralrovo.wifimanager.appusages;

import java.util.ArrayList;
import java.util.List;

import app.usage.AppUsage;

public class UsageCache {

    private static UsageCache instance;

    private List<AppUsage> usageList;

    private UsageCache() {
        new ArrayList<>();
    }

    /**
     * Created on first call. The synchronized re-check stops two threads that both saw null from
     * each constructing one.
     */
    public static UsageCache getInstance() {
        if (instance == null) {
            synchronized (UsageCache.class) {
                if (instance == null) {
                    instance = new UsageCache();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the stored reference without copying, so later changes to the list show here. The
     * byte total is not kept.
     */
    void setUsageList(List<AppUsage> list, long used) {
        this.usageList = list;
    }


}

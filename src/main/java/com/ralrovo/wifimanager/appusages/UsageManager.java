/*
 * Entry point for usage screens. hasUsageAccess delegates to UsageAccess. createPresenter wraps a
 * new UsageModel for the given display in a new UsagePresenter, so each call returns an
 * independent pair.
 */
package com.ralrovo.wifimanager.appusages;

import app.usage.UsageDisplay;

public class UsageManager {

    private static UsageManager instance;

    private UsageManager() {
    }

    public static boolean hasUsageAccess() {
        return UsageAccess.hasUsageStatsPermission();
    }

    /**
     * Same lazy double-checked creation as UsageCache.
     */
    public static UsageManager getInstance() {
        if (instance == null) {
            synchronized (UsageManager.class) {
                if (instance == null) {
                    instance = new UsageManager();
                }
            }
        }
        return instance;
    }

    public UsagePresenter createPresenter(UsageDisplay display) {
        return new UsagePresenter(new UsageModel(display));
    }
}

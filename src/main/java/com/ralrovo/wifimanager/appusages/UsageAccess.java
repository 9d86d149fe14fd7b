/*
 * Keeps a context set at startup and reports whether the usage-stats app op is allowed for this
 * app. Both accessors dereference the stored context, so setAppContext must run first.
 */
package com.ralrovo.wifimanager.appusages;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class UsageAccess {

    private static Context appContext;

    static boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager)
                appContext.getSystemService(Context.APP_OPS_SERVICE);
        // When no AppOpsManager is available the mode is -1, which gives false, as does any mode
        // other than MODE_ALLOWED.
        int mode = appOps != null ? appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), appContext.getPackageName()) : -1;
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    static Context getAppContext() {
        return appContext.getApplicationContext();
    }

    public static void setAppContext(Context appContext) {
        UsageAccess.appContext = appContext;
    }
}

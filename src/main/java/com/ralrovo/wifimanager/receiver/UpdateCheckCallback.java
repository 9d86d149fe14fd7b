/*
 * Carries one update check between MyAlarmReceiver and the app-info fetch, holding the receiver
 * and three lists by reference. On success the fetched data is passed as a string to
 * AppInfoFetcher, whose result goes to UpdateListCallback. On error the receiver's notification
 * step runs with the lists as they currently stand.
 */
package com.ralrovo.wifimanager.receiver;

import java.util.ArrayList;

import y3.AppInfoFetcher;

import z3.FetchListener;

class UpdateCheckCallback implements FetchListener {
    final MyAlarmReceiver receiver;
    /**
     * These lists are not copied, so UpdateListCallback's changes show up in the caller's lists.
     */
    final ArrayList variesPackageNames;
    final ArrayList installedVersionNames;
    final ArrayList updatedPackageNames;

    UpdateCheckCallback(MyAlarmReceiver receiver, ArrayList variesPackageNames, ArrayList installedVersionNames, ArrayList updatedPackageNames) {
        this.receiver = receiver;
        this.variesPackageNames = variesPackageNames;
        this.installedVersionNames = installedVersionNames;
        this.updatedPackageNames = updatedPackageNames;
    }

    @Override
    public void onDataFetched(Object data, int code, boolean flag) {
        (new AppInfoFetcher()).fetchAppInfo(data.toString(), new UpdateListCallback(this));
    }

    @Override
    public void onErrorObtained(String error, int code) {
        System.out.println("NotificationService.onErrorObtained " + error);
        this.receiver.doNotificationWork(this.updatedPackageNames, this.variesPackageNames);
    }
}

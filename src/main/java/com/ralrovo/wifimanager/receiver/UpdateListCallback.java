/*
 * Compares fetched app entries with installed versions and hands the result to the receiver. An
 * entry whose version is not "Varies with device" (case-insensitive) and differs from the
 * installed version at the same index goes to the updated list, and its version is added to the
 * receiver's latestVersionNames. Other "Varies with device" entries go to the varies list, which
 * is cleared first. doNotificationWork then runs once with both lists.
 */
package com.ralrovo.wifimanager.receiver;

import java.util.ArrayList;

import b4.AppEntry;

import y3.AppInfoFetcher;

class UpdateListCallback implements AppInfoFetcher.FetchResultListener {
    final UpdateCheckCallback parent;

    UpdateListCallback(UpdateCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onUpdateFound(ArrayList<AppEntry> entries) {
        // Only the varies list is cleared; the updated list keeps whatever it already held and is
        // appended to.
        this.parent.variesPackageNames.clear();
        for (int i = 0; i < entries.size(); i++) {
            System.out.println("NotificationService.onUpdateFound notification ");
            // Entries without a concrete version are tracked separately
            if (!entries.get(i).version.equalsIgnoreCase("Varies with device")) {
                // Entries are matched to installed versions by position, so entry i must belong to
                // the same app as installedVersionNames element i. For example, installed "1.0"
                // against fetched "1.1" counts as an update, while "1.0" against "1.0" does not.
                if (!this.parent.installedVersionNames.get(i).equals(entries.get(i).version)) {
                    System.out.println("NotificationService.onUpdateFound 1");
                    this.parent.updatedPackageNames.add(entries.get(i).packageName);
                    System.out.println("0912 MyAlarmReceiver.onUpdateFound " + entries.get(i).version + " " + entries.get(i).packageName);
                    this.parent.receiver.latestVersionNames.add(entries.get(i).version);
                } else {
                    System.out.println("NotificationService.onUpdateFound 2");
                }
            } else {
                this.parent.variesPackageNames.add(entries.get(i).packageName);
                System.out.println("NotificationService.onUpdateFound 3");
            }
        }
        UpdateCheckCallback updateCheckCallback = this.parent;
        updateCheckCallback.receiver.doNotificationWork(updateCheckCallback.updatedPackageNames, this.parent.variesPackageNames);
    }
}

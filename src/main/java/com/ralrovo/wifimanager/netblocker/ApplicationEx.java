/*
 * Registers the low-importance channel whose ID ServiceSinkhole shares, so the blocker's
 * notifications have a channel to post to.
 */
package com.ralrovo.wifimanager.netblocker;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/** Creates the notification channel that the internet blocker's VPN service posts to. */
public class ApplicationEx extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels only exist from Android 8.0 on, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(ServiceSinkhole.CHANNEL_ID,
                    "Internet blocker", NotificationManager.IMPORTANCE_LOW));
        }
    }
}

/*
 * Runs on an alarm broadcast and posts a phone-usage notification at most once per configured
 * interval, and only when total usage has reached the user's hour limit. onReceive checks the time
 * since the last usage notification against the stored interval, then starts a UsageFetchTask
 * whose listener later receives the app list and the total time. If the total in hours meets the
 * limit, showUsageNotification builds a custom-layout notification with up to three app icons. The
 * current time is then saved, so later alarms within the interval do nothing. The SettingsStore
 * field is shared between onReceive and that asynchronous listener.
 */
package com.ralrovo.wifimanager.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.microapp.fivegconverter.R;

import java.util.List;

import app.usage.AppUsage;
import k3.UsageFetchTask;
import app.usage.UsageStatsUtil;

import n5.IntentActions;

import app.settings.NetworkUtils;

import app.analytics.AnalyticsKt;

import app.settings.SettingsStore;

public class AppUsesAlarmReceiver extends BroadcastReceiver {


    /**
     * Assigned in onReceive and read again inside the fetch listener, which runs after onReceive
     * has started the task.
     */
    private SettingsStore store;



    /**
     * Builds and posts the usage notification: header is the formatted total time, phoneUsageTimer
     * is the hour limit shown with an "Hrs" suffix, and the first three entries of apps supply the
     * icons.
     */
    private void showUsageNotification(Context context, List<AppUsage> apps, String header, int phoneUsageTimer) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent is limited to this app's package, and the category is set to the package
        // name, so only this app's activity for the action can receive the tap.
        Intent intent = new Intent(IntentActions.appUsageAction);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());

        //add click action
        intent.putExtra("click_type", "deeplink");
        intent.putExtra("click_value", "DL_APP_USAGES");

        PendingIntent contentIntent;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there. Older versions use FLAG_UPDATE_CURRENT, so a PendingIntent reused under request
        // code 1202 picks up these extras.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // Android 12 (API 31) or later
            contentIntent = PendingIntent.getActivity(context, 1202, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, 1202, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AnalyticsKt.logEvent(context, "FIREBASE_NOTIFICATION_APPUSAGES");
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_appusage);
        contentView.setTextViewText(R.id.contentTitle, "You have reached phone usage limit");
        contentView.setTextViewText(R.id.tvUseTime, header);
        contentView.setTextViewText(R.id.tvTargetTime, phoneUsageTimer+"Hrs");
        // Icons are set only for entries that exist. With two apps, image1 and image2 are filled
        // and image3 keeps whatever visibility the layout gives it.
        if (apps.size() >= 1) {
            contentView.setViewVisibility(R.id.image1, View.VISIBLE); // Make sure the ImageView is visible
            contentView.setImageViewBitmap(R.id.image1, NetworkUtils.toBitmap(UsageStatsUtil.getAppIcon(context, apps.get(0).packageName)));
        }
        if (apps.size() >= 2) {
            contentView.setViewVisibility(R.id.image2, View.VISIBLE); // Make sure the ImageView is visible
            contentView.setImageViewBitmap(R.id.image2, NetworkUtils.toBitmap(UsageStatsUtil.getAppIcon(context, apps.get(1).packageName)));
        }
        if (apps.size() >= 3) {
            contentView.setViewVisibility(R.id.image3, View.VISIBLE); // Make sure the ImageView is visible
            contentView.setImageViewBitmap(R.id.image3, NetworkUtils.toBitmap(UsageStatsUtil.getAppIcon(context, apps.get(2).packageName)));
        }

        Notification notification = null;
        // From API 26 a notification needs a channel. Creating the channel again with the same id
        // on each call is allowed and does not make a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Android 8.0 (API 26) and above (Notification.Builder)
            String channelId = "12345";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    context.getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription("Update Software Notification");
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setCustomContentView(contentView)
                    .setCustomBigContentView(contentView);

            builder.setSmallIcon(R.drawable.status_app_icon);
            notification = builder.build();
        }else {
            // Below API 26 the builder still takes the channel id, but it has no effect on those
            // versions.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "12345")
                    .setCustomContentView(contentView)
                    .setCustomBigContentView(contentView);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.status_app_icon);
            } else {
                builder.setSmallIcon(R.drawable.app_icon);
            }
            notification = builder.build();
        }


        // Fixed id 1202 means each new usage notification replaces the previous one instead of
        // stacking. Auto-cancel removes it when tapped.
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(1202, notification);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        store = new SettingsStore(context);
        System.out.println("MyAlarmReceiver.onReceive AppUsesAlarmReceiver");
        long lastAppUseNotifiTime = store.getLastAppUseNotifiTime();
        // Example: if the last notification was at 1,000 ms and the interval is 5,000 ms, an alarm
        // at 4,000 ms gives 3,000, which is below 5,000, so nothing is fetched.
        if (System.currentTimeMillis() - lastAppUseNotifiTime >= store.getAppUseOneDayTime()) {
            new UsageFetchTask(context, new UsageFetchTask.UsageFetchListener() {
                @Override
                public void onUsageFetched(List<AppUsage> apps, long totalTime) {
                    int phoneUsageTimer = store.getPhoneUsageTimer();
                    String header = UsageStatsUtil.formatTime(totalTime);
                    float hours = UsageStatsUtil.getHours(totalTime);
                    System.out.println("MyAlarmReceiver.onDataFetched AppUsesAlarmReceiver"+(int) hours+" "+phoneUsageTimer);
                    // hours is a float compared with an int limit. With a limit of 2, a total of
                    // 2.5 hours notifies and 1.9 hours does not.
                    if (hours >= phoneUsageTimer) {
                        showUsageNotification(context, apps, header,phoneUsageTimer);
                        // The time is saved only when a notification is posted, so fetches that
                        // stay below the limit do not restart the interval.
                        store.setLastAppUseNotifiTime(System.currentTimeMillis());
                    }

                }
            }).execute(0, 0);
        }
    }
}

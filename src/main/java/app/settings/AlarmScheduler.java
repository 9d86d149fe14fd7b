/*
 * Schedules one-shot wake-up alarms that broadcast to two receivers. One fires six hours from now,
 * and the other fires after the phone-usage limit that UsageLimitUtils reads from settings. Both
 * methods build a broadcast PendingIntent with request code 0 for their receiver. They cancel any
 * alarm already set for that intent and then set a fresh one, so repeated calls move the alarm
 * instead of adding another.
 */
package app.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralrovo.wifimanager.receiver.AppUsesAlarmReceiver;
import com.ralrovo.wifimanager.receiver.MyAlarmReceiver;

public class AlarmScheduler {

    public static void scheduleMyAlarm(Context context) {
        Intent intent = new Intent(context, MyAlarmReceiver.class);
        PendingIntent pendingIntent;
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // chosen there; older versions use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            // 6 * 60 * 60 * 1000 is 21,600,000 ms, six hours, which fits in an int.
            // setAndAllowWhileIdle lets the alarm fire even during Doze.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (6 * 60 * 60 * 1000), pendingIntent);
        }
    }

    public static void scheduleAppUsesAlarm(Context context) {
        Intent intent = new Intent(context, AppUsesAlarmReceiver.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            // With the default timer of 2 hours the alarm lands 7,200,000 ms after now.
            alarmManager.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + UsageLimitUtils.getAppUseLimitMillis(context),
                    pendingIntent
            );
        }
    }
}

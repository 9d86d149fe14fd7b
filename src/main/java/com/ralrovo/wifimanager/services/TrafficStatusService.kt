/*
 * Runs a foreground service that shows network traffic speeds in one ongoing-status notification.
 * onStartCommand promotes the service with that notification and starts a Timer that asks
 * TrafficMonitor to measure speed every 20 seconds. TrafficMonitor reports back through
 * onTrafficUpdate, which rebuilds the title from the current connection and the text from the
 * formatted upload and download speeds. onDestroy cancels the timer, removes the notification and
 * stops the monitor.
 */
package com.ralrovo.wifimanager.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.ralrovo.wifimanager.activities.SplashActivity
import com.microapp.fivegconverter.R
import app.settings.NetworkUtils.getNetworkOperatorName
import app.settings.NetworkUtils.getWifiSsid
import app.traffic.ByteCountFormat
import app.traffic.TrafficListener
import app.traffic.TrafficMonitor
import app.settings.NetworkUtils.isNetworkAvailable
import java.util.Timer
import java.util.TimerTask

class TrafficStatusService : Service(), TrafficListener {

    private var timer: Timer? = null
    private var monitor: TrafficMonitor? = null
    private var polling = false
    private val notificationManagerLazy by lazy {
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * The same id is used by startForeground and notify, so each update replaces the foreground
     * notification instead of adding a new one.
     */
    private val notificationId = 1101
    /**
     * Must match the id of the channel built in createNotificationChannel, or notifications posted
     * on Android 8.0+ have no channel.
     */
    private val channelId = "traffic_service"

    private val notificationManager: NotificationManager
        get() = notificationManagerLazy

    /**
     * The initializer assigns notificationBuilder as a side effect, and the chained safe calls
     * return that same builder. Until this lazy value is first read, notificationBuilder stays
     * null and updateNotification's safe calls do nothing. onStartCommand reads it through builder
     * before any polling starts.
     */
    private val notificationBuilderLazy: NotificationCompat.Builder? by lazy {
        notificationBuilder =
            NotificationCompat.Builder(this@TrafficStatusService, channelId)

        notificationBuilder?.setSmallIcon(R.drawable.status_app_icon)

        notificationBuilder?.setOngoing(false)
        notificationBuilder?.setOnlyAlertOnce(true)


        notificationBuilder?.setAutoCancel(true)
        notificationBuilder?.setContentTitle(resources.getString(R.string.app_name))

        notificationBuilder?.setContentIntent(getContentIntent())
    }

    private val builder: NotificationCompat.Builder?
        get() = notificationBuilderLazy

    /**
     * Called only behind an Android 8.0 check, because NotificationChannel exists only from that
     * API level. Creating a channel whose id already exists does not create a second one, so
     * repeated calls are harmless.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            channelId,
            "Traffic Status Service",
            NotificationManager.IMPORTANCE_DEFAULT
        )


        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notificationManager.createNotificationChannel(channel)
    }


    private fun getContentIntent(): PendingIntent {

        val contentIntent = Intent(this, SplashActivity::class.java)
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // From Android 12 a PendingIntent must state whether it is mutable, so this branch passes
        // FLAG_MUTABLE explicitly.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this, 0,
                contentIntent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this, 0,
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * The title is chosen as follows. If the network is up and Wi-Fi is on, the title is
     * "Connected to <ssid>", or the app name when the SSID is null or contains "unknown ssid". If
     * the network is up and Wi-Fi is off, the title names the mobile operator. If the network is
     * down, the title is the app name.
     */
    private fun updateNotification(txText: String, rxText: String) {

        val wifiManager =
            applicationContext.getSystemService(WIFI_SERVICE) as WifiManager

        val connected = isNetworkAvailable(this)
        if (connected) {
            if (wifiManager.isWifiEnabled) {
                val ssid = getWifiSsid(this)
                if (ssid != null && !ssid.contains("unknown ssid")) {
                    notificationBuilder?.setContentTitle("Connected to $ssid")
                } else {
                    notificationBuilder?.setContentTitle(resources.getString(R.string.app_name))
                }
            } else {
                notificationBuilder?.setContentTitle("Connected to ${getNetworkOperatorName(this)}")
            }
        } else {
            notificationBuilder?.setContentTitle(resources.getString(R.string.app_name))
        }

        notificationBuilder?.setContentText(resources.getString(R.string.traffic_stats, txText, rxText))


        // The builder getter is read here, so the lazy builder exists before build.
        notificationManager.notify(notificationId, builder?.build())
    }

    /**
     * Speeds are truncated to whole numbers before formatting. For example, 1536.9 becomes 1536.
     * Any exception is caught so that it does not leave the polling TimerTask, where it would end
     * the Timer thread and stop all later polls.
     */
    override fun onTrafficUpdate(txSpeed: Double, rxSpeed: Double) {
        try {
            updateNotification(
                ByteCountFormat.format(txSpeed.toLong(), false),
                ByteCountFormat.format(rxSpeed.toLong(), false)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Create notification channel for Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
        timer = Timer()

        // The service passes itself as the listener, which is how speed results reach
        // onTrafficUpdate.
        monitor = TrafficMonitor(TrafficMonitor.TrafficType.ALL, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.let {
            timer?.cancel()
        }

        // Passing true also removes the notification.
        stopForeground(true)
        monitor?.stop(this)
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }



        // Reading builder here forces the lazy initializer to run, so notificationBuilder is
        // non-null before the first poll.
        startForeground(notificationId, builder?.build())


        // First poll runs immediately, then every 20000 ms (20 s). A repeated start keeps the
        // poll already running.
        if (!polling) timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                monitor?.updateSpeed(this@TrafficStatusService)
            }
        }, 0, 20000)
        polling = true


        // START_STICKY asks the system to recreate the service after it is killed. The restart
        // calls onStartCommand with a null intent, which this method never reads.
        return START_STICKY
    }

    /**
     * Returning null means clients cannot bind to the service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object
}

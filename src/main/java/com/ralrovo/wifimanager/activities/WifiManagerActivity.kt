/*
 * Dashboard for the current connection: Wi-Fi name and status, signal percent, link speed, IP,
 * gateway, MAC and DNS, plus entry points to the Wi-Fi password, connected devices, phone and SIM
 * screens. onCreate registers two receivers for connectivity and Wi-Fi network-state broadcasts.
 * One receiver redraws the connection state through updateUi, and the other saves the default
 * gateway address in RouteIpStore; onDestroy unregisters both. The password and device features
 * must pass a location check and ensureWifiEnabled. When the app is not ad-free, they may first go
 * through InAppPromptDialog, whose answer comes back to onResult and leads to a regular or
 * rewarded ad.
 */
package com.ralrovo.wifimanager.activities

import ads.AdManager
import app.analytics.logEvent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import listener.InAppPromptListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.material.appbar.MaterialToolbar
import com.ralrovo.wifimanager.application.MainApplication
import com.microapp.fivegconverter.R
import config.AppConfig
import java.net.InetAddress
import listener.RewardAdCallback
import app.settings.NetworkUtils
import app.settings.InAppPromptDialog
import app.settings.RouteIpStore

class WifiManagerActivity : BaseActivity(), InAppPromptListener {

    private var signalText: TextView? = null
    private var speedText: TextView? = null
    private var connectedLayout: LinearLayout? = null
    private var ipText: TextView? = null
    private var gatewayText: TextView? = null
    private var macText: TextView? = null
    private var dnsText: TextView? = null
    private var wifiNameText: TextView? = null
    private var wifiStatusText: TextView? = null
    private var wifiPasswordLayout: LinearLayout? = null
    private var phoneDetailsLayout: LinearLayout? = null
    private var simDetailsLayout: LinearLayout? = null
    private var connectedDeviceLayout: LinearLayout? = null
    /**
     * Set only by checkWifiState and read by updateWifiInfo, which shows a real signal percent
     * only while this is true.
     */
    private var wifiEnabled = false
    private var rewardEarned = false
    private var wifiIcon: ImageView? = null
    private var adsBannerLayout: LinearLayout? = null
    private var connectedRelativeLayout: RelativeLayout? = null
    private var disconnectedLayout: ConstraintLayout? = null
    private var toolbar: MaterialToolbar? = null


    /**
     * wifiEnabled ends up true only when the Wi-Fi radio is on. Both other branches leave it
     * false.
     */
    private fun checkWifiState() {
        if (MainApplication.wifiManager.isWifiEnabled) {
            NetworkUtils.getWifiSsid(this)
            wifiEnabled = true
        } else if (NetworkUtils.isMobileDataOn(this)) {
            wifiEnabled = false
        } else {
            wifiEnabled = false
        }
    }

    /**
     * On each broadcast, and only while Wi-Fi is connected with a readable SSID, saves the default
     * gateway's host address as the route IP. It returns without saving if the context, intent or
     * action is null, if no gateway is found, or if the gateway has no host address. If
     * RouteIpStore.getInstance returns null, nothing is stored.
     */
    class WifiConnectionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || intent.action == null || context == null) {
                return
            }
            if (NetworkUtils.isWifiConnected(context)) {
                if (NetworkUtils.getWifiSsid(context) != null) {
                    val gatewayIp: InetAddress =
                        NetworkUtils.getDefaultGateway(context) ?: return
                    val ipAddress = gatewayIp.hostAddress ?: return
                    val store: RouteIpStore? =
                        RouteIpStore.getInstance(context)
                    store?.setRouteIp(ipAddress)
                }
            }
        }
    }

    /**
     * Redraws the screen for any broadcast that carries an action. Exceptions thrown by updateUi
     * are printed and caught, so a failed refresh ends inside this callback.
     */
    private val wifiStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (intent.action != null) {
                    updateUi()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Both receivers share one filter, so each connectivity or Wi-Fi state change reaches both.
     * Both are unregistered in onDestroy.
     */
    private fun registerNetworkReceivers() {
        // Both connectivity and Wi-Fi network-state changes are covered, so a switch between Wi-Fi
        // and mobile data also refreshes the screen.
        val filter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }
        registerReceiver(
            wifiStateReceiver, filter
        )
        registerReceiver(
            wifiConnectionReceiver, filter
        )
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so this is
     * already set when registerNetworkReceivers uses it, even though it is declared below that
     * method.
     */
    private val wifiConnectionReceiver = WifiConnectionReceiver()

    /**
     * Each receiver is registered once in onCreate and removed here once, which keeps registration
     * and removal paired.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(wifiStateReceiver)
        unregisterReceiver(wifiConnectionReceiver)
    }

    /**
     * Returns whether the radio is on at the moment of the call. On Android 10 and later with
     * Wi-Fi off, it only shows a dialog and returns false at once, so callers do not proceed and
     * the user must tap again after coming back from settings. On older versions it calls
     * setWifiEnabled(true), which works asynchronously, so the returned value can still be false.
     */
    private fun ensureWifiEnabled(context: Context, requestCode: Int): Boolean {
        // Cleared on every call, whether or not Wi-Fi turns out to be off.
        AdManager.appOpenEnabled = false
        if (!MainApplication.wifiManager.isWifiEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Apps can no longer toggle Wi-Fi themselves from Android 10, so send the user to the settings screen
                val builder = AlertDialog.Builder(context)
                builder.setTitle("WIFI Permission")
                builder.setMessage("The app needs WIFI permissions. Please grant this permission to continue using the features of the app.")
                builder.setPositiveButton(
                    android.R.string.yes
                ) { dialog: DialogInterface, _: Int ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // requestCode is the caller's code: 100 for the connected tap, 102 for the
                        // password flow and 103 for devices.
                        startActivityForResult(
                            Intent(Settings.ACTION_WIFI_SETTINGS),
                            requestCode
                        )
                        dialog.dismiss()
                    } else {
                        MainApplication.wifiManager.setWifiEnabled(true)
                    }
                }
                // On refusal, wifiEnabled is only re-read. Nothing else happens and the caller has
                // already received false.
                builder.setNegativeButton(
                    android.R.string.no
                ) { dialog: DialogInterface, _: Int ->
                    checkWifiState()
                    dialog.dismiss()
                }
                builder.show()
            } else {
                MainApplication.wifiManager.setWifiEnabled(true)
            }
        }
        return MainApplication.wifiManager.isWifiEnabled
    }

    /**
     * Logs the event and then needs two gates in order: location enabled (code 402, may prompt)
     * and Wi-Fi on (code 102). Only after both does it open KeyActivity and show an interstitial.
     */
    private fun openWifiPassword() {
        logEvent("FIREBASE_HOME_WIFI_PASSWORD")
        if (NetworkUtils.checkLocationEnabled(this, 402, true)) {
            if (ensureWifiEnabled(this, 102)) {
                startActivity(Intent(this@WifiManagerActivity, KeyActivity::class.java))
                showInterstitial()
            }
        }
    }

    /**
     * Same flow as openWifiPassword, using codes 403 and 103, but it opens WifiScannerActivity.
     */
    private fun openConnectedDevices() {
        logEvent("FIREBASE_HOME_WIFI_CONNECTED_DEVICE")
        if (NetworkUtils.checkLocationEnabled(this, 403, true)) {
            if (ensureWifiEnabled(this, 103)) {
                startActivity(Intent(this@WifiManagerActivity, WifiScannerActivity::class.java))
                showInterstitial()
            }
        }
    }

    /**
     * Fills the signal, speed, IP, gateway, MAC and DNS fields from the Wi-Fi manager. When there
     * is no connection info, or the SSID is shorter than two characters, it shows 0% and 0 Mbps
     * and leaves the address fields as they were.
     */
    private fun updateWifiInfo() {
        val wifiManager = MainApplication.wifiManager
        if (wifiManager != null) {
            val info = wifiManager.connectionInfo
            if (info == null || info.ssid == null || info.ssid.length < 2) {
                signalText!!.text = resources.getString(R.string.signal_value, "0%")
                speedText!!.text = getString(R.string.speed_mbps, 0)
            } else {
                val ssid = info.ssid.substring(1, info.ssid.length - 1)
                // Example: an rssi of -70 gives (30 * 100) / 45 = 66 by integer division, shown as
                // 66%.
                if (wifiEnabled) {
                    // The connection's own signal in percent while the radio is on: -100 dBm or
                    // weaker reads 0%, -55 dBm or stronger 100%.
                    signalText!!.text = resources.getString(R.string.signal_value, "${((info.rssi + 100) * 100 / 45).coerceIn(0, 100)}%")
                } else {
                    signalText!!.text = resources.getString(R.string.signal_value, "0%")
                }
                if (speedText != null) {
                    speedText!!.text = getString(R.string.speed_mbps, info.linkSpeed)
                }
                // The DHCP addresses are integers, and NetworkUtils.formatIpAddress turns each one
                // into display text. Each text view is null-checked before it is written.
                val dhcp = MainApplication.wifiManager.dhcpInfo
                if (ipText != null) {
                    ipText!!.text = NetworkUtils.formatIpAddress(dhcp.ipAddress)
                }
                if (gatewayText != null) {
                    gatewayText!!.text = NetworkUtils.formatIpAddress(dhcp.gateway)
                }
                if (macText != null) {
                    macText!!.text = NetworkUtils.getMacAddress()
                }
                if (dnsText != null) {
                    dnsText!!.text = NetworkUtils.formatIpAddress(dhcp.dns1)
                }
            }
        } else {
            signalText!!.text = resources.getString(R.string.signal_value, "0%")
            speedText!!.text = getString(R.string.speed_mbps, 0)
        }
    }

    /**
     * Chooses between three states. With Wi-Fi connected, the connected layout is shown, with the
     * SSID or "please wait" while the SSID is unknown. With another network available, the "mobile
     * data" label is shown, the status is hidden, and both layouts keep their current visibility.
     * With no network, the disconnected layout is shown.
     */
    private fun updateUi() {
        if (NetworkUtils.isWifiConnected(this)) {
            if (disconnectedLayout != null) {
                disconnectedLayout!!.visibility = View.GONE
            }
            if (connectedRelativeLayout != null) {
                connectedRelativeLayout!!.visibility = View.VISIBLE
            }
            if (wifiStatusText != null) {
                wifiStatusText!!.visibility = View.VISIBLE
            }
            val wifiSsid: String? = NetworkUtils.getWifiSsid(this)
            if (wifiSsid != null) {
                if (wifiNameText != null) {
                    wifiNameText!!.text = wifiSsid
                }
            } else if (wifiNameText != null) {
                wifiNameText!!.text = resources.getString(R.string.please_wait)
            }
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            if (wifiNameText != null) {
                wifiNameText!!.text = resources.getString(R.string.mobile_data)
            }
            if (wifiStatusText != null) {
                wifiStatusText!!.visibility = View.INVISIBLE
            }
        } else {
            if (wifiNameText != null) {
                wifiNameText!!.text = resources.getString(R.string.disconnect)
            }
            if (disconnectedLayout != null) {
                disconnectedLayout!!.visibility = View.VISIBLE
            }
            if (connectedRelativeLayout != null) {
                connectedRelativeLayout!!.visibility = View.GONE
            }
        }
        // Signal and address details are refreshed from broadcasts only below Android 10. On newer
        // versions they are refreshed only in onResume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            checkWifiState()
            updateWifiInfo()
        }
    }

    /**
     * The receivers are registered before the views are looked up, and updateUi null-checks most
     * of the views it touches.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerNetworkReceivers()
        signalText = findViewById(R.id.tv_wifi_signal)
        speedText = findViewById(R.id.tv_wifi_speeed)
        connectedLayout = findViewById(R.id.tv_connected)
        wifiPasswordLayout = findViewById(R.id.ll_wifi_password)
        phoneDetailsLayout = findViewById(R.id.ll_phone_details)
        simDetailsLayout = findViewById(R.id.ll_sim_details)
        connectedDeviceLayout = findViewById(R.id.ll_connected_device)

        ipText = findViewById(R.id.tv_ip)
        gatewayText = findViewById(R.id.tv_gateway)
        macText = findViewById(R.id.tv_mac)
        dnsText = findViewById(R.id.tv_dns)
        wifiNameText = findViewById(R.id.tv_wifi_name)
        wifiStatusText = findViewById(R.id.tv_wifi_status)
        wifiIcon = findViewById(R.id.iv_wifi)
        connectedRelativeLayout = findViewById(R.id.rl_connected)
        disconnectedLayout = findViewById(R.id.cl_disconnected)
        adsBannerLayout = findViewById(R.id.adsbanner)
        toolbar = findViewById(R.id.toolbar)

        adsBannerLayout?.addView(getBannerView())

        toolbar?.setNavigationOnClickListener {
            finish()
        }

        // An ad-free user always gets the plain icon. Otherwise the icon with the ad badge appears
        // only while isFeatureEnabled() is true.
        if (AppConfig.isAdFree(this)) {
            wifiIcon?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_wifi_icon,
                    null
                )
            )
        } else if (isFeatureEnabled()) {
            wifiIcon?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_wifi_icon_with_ad,
                    null
                )
            )
        } else {
            wifiIcon?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_wifi_icon,
                    null
                )
            )
        }

        // The result of ensureWifiEnabled is ignored, so this tap only asks for Wi-Fi to be turned
        // on.
        connectedLayout?.setOnClickListener { view: View? ->
            ensureWifiEnabled(this, 100)
        }


        // When the app is not ad-free, the prompt is always shown with the flag true and the
        // password placement. Its answer reaches onResult, and only an earned reward opens the
        // password flow from there.
        wifiPasswordLayout?.setOnClickListener { view: View? ->
            if (AppConfig.isAdFree(this)) {
                openWifiPassword()
            } else {
                InAppPromptDialog.show(
                    this, true, NetworkUtils.WIFI_PASS_PAGE, this
                )
            }
        }

        // The phone and SIM entries have no Wi-Fi or location gate. They pass a type key to
        // SimPhoneActivity and then show an interstitial.
        phoneDetailsLayout?.setOnClickListener { view: View? ->
            logEvent("FIREBASE_DASHBOARD_PHONE")
            SimPhoneActivity.start(
                this,
                "KEY_TYPE_PHONE"
            )
            showInterstitial()
        }

        simDetailsLayout?.setOnClickListener {
            logEvent("FIREBASE_DASHBOARD_SIM")
            SimPhoneActivity.start(
                this,
                "KEY_TYPE_SIM"
            )
            showInterstitial()
        }

        // Unlike the password entry, this prompts only when the app is not ad-free and
        // isFeatureEnabled() is true. In every other case the device flow opens directly.
        connectedDeviceLayout?.setOnClickListener { view ->
            if (AppConfig.isAdFree(this)) {
                openConnectedDevices()
            } else {
                if (isFeatureEnabled()) {
                    InAppPromptDialog.show(
                        this, false, NetworkUtils.CONNECTED_DEVICE_PAGE, this
                    )
                } else {
                    openConnectedDevices()
                }
            }
        }
    }

    /**
     * With skipRewarded set, a regular ad is shown. Otherwise a rewarded ad is shown, and an earned
     * reward opens the feature whose placement the prompt was shown for.
     */
    override fun onResult(skipRewarded: Boolean, placement: String?) {
        if (skipRewarded) {
            AdManager.getInstance().showAd(this, "false")
        } else {
            AdManager.getInstance().showRewardedAd(
                this, "pageID", true,
                object : RewardAdCallback {
                    override fun onAdShown() {
                    }

                    override fun onAdFailedToShow(error: String?) {
                    }

                    override fun onAdDismissed() {
                    }

                    override fun onUserEarnedReward(rewardItem: RewardItem) {
                        rewardEarned = true
                        // Any placement other than CONNECTED_DEVICE_PAGE, including null, opens
                        // the password flow.
                        if (placement == NetworkUtils.CONNECTED_DEVICE_PAGE) openConnectedDevices() else openWifiPassword()
                    }
                })
        }
    }

    /**
     * Refreshes wifiEnabled and the connection details on every API level each time the screen
     * returns to the foreground, which covers Android 10 and later where updateUi skips them.
     */
    override fun onResume() {
        super.onResume()
        checkWifiState()
        updateWifiInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_manager
    }

    override fun initViews() {

    }

    companion object
}

/*
 * Runs a timed, step-by-step 5G readiness check and shows the outcome in bottom-sheet dialogs. The
 * check button starts runConnectionCheck. If Wi-Fi is on or mobile data is not connected, a
 * mobile-data dialog opens instead of the check. Otherwise the SIM, device, OS and network steps
 * run in a chain. Each step highlights its tile, shows a loader and posts its finish method five
 * seconds later on the main looper, and each finish method starts the next step or opens the
 * failure dialog. The steps share the nullable view binding and the "os_version" entry in the
 * default shared preferences.
 */
package com.ralrovo.wifimanager.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import ads.AdManager
import com.airbnb.lottie.LottieAnimationView
import com.microapp.fivegconverter.R
import app.ui.ActivitySwitchTo5Binding

/**
 * Screen that walks through the four readiness stages one after another. Each stage is driven by a
 * delayed callback instead of a blocking call, so the UI stays responsive while the loaders run.
 */
class SwitchTo5GActivity : BaseActivity() {


    /**
     * Null until onCreate inflates it. Every view access uses ?., so a call before inflation
     * changes nothing instead of throwing.
     */
    private var binding: ActivitySwitchTo5Binding? = null
    override fun getLayoutId(): Int = R.layout.activity_switch_to5_g

    override fun initViews() {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view comes from this binding, set after super.onCreate. The banner and both
        // click handlers are attached once here and are reused by every later run.
        binding = ActivitySwitchTo5Binding.inflate(layoutInflater)
        setContentView(binding?.root)
        binding?.apply {
            adsbanner.addView(getBannerView())
            close.setOnClickListener { closeActivity(it) }
            check.setOnClickListener { startConnectionCheck(it) }
        }
    }

    private fun closeActivity(view: View) {
        finish()
    }

    /**
     * The button and the status icons are hidden so that a second run cannot start while one is in
     * progress. The button reappears when the mobile-data or OS update dialog opens, when the
     * device check fails, or when the network step finishes.
     */
    private fun startConnectionCheck(view: View) {
        binding?.check?.visibility = View.GONE
        binding?.deviceNotCompatible?.visibility = View.GONE
        binding?.settingNotFound?.visibility = View.GONE
        binding?.softwareNotCompatible?.visibility = View.GONE
        binding?.simNotFound?.visibility = View.GONE
        // The icons are cleared before the chain starts so that results from an earlier run are
        // not left on screen next to the new loaders.
        runConnectionCheck()
    }

    /**
     * Connection Check
     */
    private fun runConnectionCheck() {

            binding?.simNotFound?.visibility = View.GONE

        // All four loaders are hidden first, so a loader left from an interrupted run does not
        // stay visible while a new one starts.
        binding?.loaderSim?.visibility = View.GONE
        binding?.loaderSettings?.visibility = View.GONE
        binding?.loaderSoftware?.visibility = View.GONE
        binding?.loaderDevice?.visibility = View.GONE
        val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val connectivityManager =
            applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // This can be null on a device with no mobile network. In that case only the Wi-Fi state
        // decides the branch below.
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        // The check runs only with Wi-Fi off and mobile data not reported as disconnected. With
        // Wi-Fi on, the dialog opens even if mobile data is connected. With Wi-Fi off and a null
        // networkInfo, the SIM step starts.
        if ((wifiManager.isWifiEnabled) || (networkInfo != null && !networkInfo.isConnected)
        ) {
            val upgradeDialog = Dialog(this@SwitchTo5GActivity, R.style.TransparentDialog)
            upgradeDialog.setContentView(R.layout.dialog_mobile_data)

            // The dialog fills the screen width, wraps its height and sits at the bottom. The same
            // layout setup is repeated for every dialog in this screen.
            upgradeDialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            upgradeDialog.window!!.attributes.gravity = Gravity.BOTTOM


            val go_to_settings = upgradeDialog.findViewById<AppCompatButton>(R.id.go_to_settings)

            val native_ad_view = upgradeDialog.findViewById<LinearLayoutCompat>(R.id.native_ad_view)
            // A fresh native ad view is requested and added each time this dialog is built.
            native_ad_view.addView(AdManager.getInstance().getNativeAd(this@SwitchTo5GActivity))

            go_to_settings.setOnClickListener {
                openNetworkOperatorSettings(it, upgradeDialog)
            }

            binding?.simNotFound?.visibility = View.VISIBLE
            upgradeDialog.setCancelable(true)
            upgradeDialog.show()
            // The button comes back so the user can start a new run after changing the network
            // settings.
            binding?.check?.visibility = View.VISIBLE
        } else {

            binding?.apply {
                //SIM CHECK
                simCompatability.background =
                    ContextCompat.getDrawable(this@SwitchTo5GActivity, R.drawable.bg_selected_switch)
                loaderSim.visibility = View.VISIBLE
                val telephonyManager: TelephonyManager =
                    getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                // After five seconds, checkSimState reads the SIM state and either continues to
                // the device step or ends the run.
                Handler(Looper.getMainLooper()).postDelayed({
                    checkSimState(
                        this@SwitchTo5GActivity,
                        telephonyManager

                    )
                }, 5000)
            }
        }
    }

    /**
     * Dismisses the dialog after the system network-operator settings screen has been launched.
     */
    private fun openNetworkOperatorSettings(it: View, dialog: Dialog) {
        AdManager.appOpenEnabled = false
        startActivity(
            Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS)
        )
        dialog.dismiss()
    }

    /**
     * Always restores the SIM tile's normal background and hides its loader first. After that,
     * only SIM_STATE_READY continues the chain; every other state opens the failure dialog, whose
     * retry button starts a new run.
     */
    private fun checkSimState(activity: SwitchTo5GActivity, telephonyManager: TelephonyManager) {
        binding?.simCompatability?.background = ContextCompat.getDrawable(this, R.drawable.bg_switch_5g)
        binding?.loaderSim?.visibility = View.GONE
        if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
            // SIM is ready
            binding?.simNotFound?.visibility = View.VISIBLE
            binding?.simNotFound?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ok))
            showDeviceStep()

        } else {
            // SIM is not ready (Absent, PIN_REQUIRED, PUK_REQUIRED, etc.)
            binding?.simNotFound?.visibility = View.VISIBLE
            showCompatibilityDialog(false)
        }
    }

    /**
     * Second stage: the device tile is highlighted and finishDeviceStep runs five seconds later.
     */
    private fun showDeviceStep() {
        binding?.deviceCompatability?.background = ContextCompat.getDrawable(this, R.drawable.bg_selected_switch)
        binding?.loaderDevice?.visibility = View.VISIBLE
        binding?.deviceNotCompatible?.visibility = View.GONE
        Handler(Looper.getMainLooper()).postDelayed({
            finishDeviceStep(this@SwitchTo5GActivity)
        }, 5000)

    }

    private fun finishDeviceStep(activity: SwitchTo5GActivity) {
            binding?.deviceCompatability?.background = ContextCompat.getDrawable(this, R.drawable.bg_switch_5g)
            binding?.loaderDevice?.visibility = View.GONE
        // Both branches make the device icon visible, but only success swaps its image to ic_ok.
        // On failure it keeps whatever image it had before.
        if (activity.is5gSupported()) {
                binding?.deviceNotCompatible?.visibility = View.VISIBLE
                binding?.deviceNotCompatible?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ok))
            // Only a device that passes continues to the OS stage. A failing device stops here
            // with the failure dialog and the check button restored.
            showOsUpdateStep()
        } else {
                binding?.deviceNotCompatible?.visibility = View.VISIBLE
            showCompatibilityDialog(false)
            binding?.check?.visibility = View.VISIBLE
        }
    }

    private fun showOsUpdateStep() {
        // This guard stops a dialog from being built on an activity that is already closing while
        // the delayed callback was pending.
        if (!isFinishing) {
            binding?.softwareNotCompatible?.visibility = View.GONE
            // Reading isOsVersionChanged also stores the current SDK level. So after a change is
            // detected once, the next run reads false and proceeds to the timed OS step.
            if (isOsVersionChanged) {
                Toast.makeText(this@SwitchTo5GActivity, "update OS", Toast.LENGTH_SHORT).show()
                binding?.softwareNotCompatible?.visibility = View.VISIBLE
                val upgradeDialog = Dialog(this@SwitchTo5GActivity, R.style.TransparentDialog)
                upgradeDialog.setContentView(R.layout.dialog_software_update)

                upgradeDialog.window!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                upgradeDialog.window!!.attributes.gravity = Gravity.BOTTOM


                val go_to_settings = upgradeDialog.findViewById<AppCompatButton>(R.id.updateNow)
                val go_back = upgradeDialog.findViewById<AppCompatButton>(R.id.already_updated)

                val native_ad_view =
                    upgradeDialog.findViewById<LinearLayoutCompat>(R.id.native_ad_view)
                native_ad_view.addView(AdManager.getInstance().getNativeAd(this@SwitchTo5GActivity))
                go_to_settings.setOnClickListener { openSystemUpdateSettings(it, upgradeDialog) }
                go_back.setOnClickListener { dismissDialog(it, upgradeDialog) }

                // The run ends here with the update dialog. The network stage is not reached until
                // a later run.
                binding?.simNotFound?.visibility = View.VISIBLE
                upgradeDialog.setCancelable(true)
                upgradeDialog.show()
                binding?.check?.visibility = View.VISIBLE
            } else {
                binding?.softwareCompatability?.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_selected_switch)
                binding?.loaderSoftware?.visibility = View.VISIBLE
                binding?.softwareNotCompatible?.visibility = View.GONE

                // After five seconds, finishOsUpdateStep marks the OS as fine and moves on to the
                // network stage.
                Handler(Looper.getMainLooper()).postDelayed({
                    finishOsUpdateStep(this@SwitchTo5GActivity)
                }, 5000)
            }
        }
    }

    /**
     * Reports whether Build.VERSION.SDK_INT differs from the value saved under "os_version", and
     * updates the saved value as it reads. On the first read nothing is saved yet, so it stores
     * the level and returns false. Example: saved 33, now 34 returns true and stores 34; the next
     * read returns false.
     */
    val isOsVersionChanged: Boolean
        get() {
            //get a reference to default shared preferences
            val sharedPreferences: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this)
            //get current version code
            val currentVersionCode = Build.VERSION.SDK_INT
            // first run: remember the current version so a later change can be detected
            if (!sharedPreferences.contains("os_version")) {
                sharedPreferences
                    .edit()
                    .putInt("os_version", currentVersionCode)
                    .apply()
                return false
            }
            //get saved version code
            val savedVersionCode = sharedPreferences.getInt("os_version", currentVersionCode)
            if (savedVersionCode != currentVersionCode) {
                // update new version code
                sharedPreferences
                    .edit()
                    .putInt("os_version", currentVersionCode)
                    .apply()
                return true
            }
            return false
        }

    /**
     * The system update settings screen is started with a literal action string, and the dialog is
     * dismissed afterwards.
     */
    private fun openSystemUpdateSettings(it: View, dialog: Dialog) {
        AdManager.appOpenEnabled = false
        startActivity(
            Intent("android.settings.SYSTEM_UPDATE_SETTINGS")
        )
        dialog.dismiss()
    }

    /**
     * Only closes the dialog. The check button was already made visible when the dialog opened, so
     * the user can run the check again.
     */
    private fun dismissDialog(it: View, upgradeDialog: Dialog) {
        upgradeDialog.dismiss()
    }

    /**
     * Has no condition: the OS tile always gets ic_ok and the chain always moves on to the network
     * stage.
     */
    private fun finishOsUpdateStep(activity: SwitchTo5GActivity) {

            binding?.softwareCompatability?.background = ContextCompat.getDrawable(this, R.drawable.bg_switch_5g)
            binding?.loaderSoftware?.visibility = View.GONE
            binding?.softwareNotCompatible?.visibility = View.VISIBLE
            binding?.softwareNotCompatible?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ok))
        showNetworkStep()
    }

    /**
     * Fourth and final stage: the network tile is highlighted and finishNetworkStep runs five
     * seconds later.
     */
    private fun showNetworkStep() {
        binding?.settingsCompatability?.background = ContextCompat.getDrawable(this, R.drawable.bg_selected_switch)
        binding?.loaderSettings?.visibility = View.VISIBLE
        binding?.settingNotFound?.visibility = View.GONE
        Handler(Looper.getMainLooper()).postDelayed({
            finishNetworkStep(this@SwitchTo5GActivity)

        }, 5000)

    }

    /**
     * Also unconditional: the network step is always marked ok. Reaching this method is what
     * produces the success dialog.
     */
    private fun finishNetworkStep(activity: SwitchTo5GActivity) {
            binding?.settingsCompatability?.background = ContextCompat.getDrawable(this, R.drawable.bg_switch_5g)
            binding?.loaderSettings?.visibility = View.GONE
            binding?.settingNotFound?.visibility = View.VISIBLE
            binding?.settingNotFound?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ok))

        showCompatibilityDialog(true)
        binding?.check?.visibility = View.VISIBLE

    }


    /**
     * Builds one of two dialogs from separate layouts. Both layouts use the ids explore_more and
     * retry, but the buttons are wired differently in each. The isFinishing check keeps the dialog
     * from opening after the activity starts closing.
     */
    private fun showCompatibilityDialog(isCompatible: Boolean) {
        if (!isFinishing) {
            if (isCompatible) {
                val upgradeDialog = Dialog(this@SwitchTo5GActivity, R.style.TransparentDialog)
                upgradeDialog.setContentView(R.layout.dialog_compatible_successful)

                upgradeDialog.window!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                upgradeDialog.window!!.attributes.gravity = Gravity.BOTTOM


                val title: TextView = upgradeDialog.findViewById(R.id.title)
                val goExplore = upgradeDialog.findViewById<AppCompatButton>(R.id.explore_more)
                val goRetry = upgradeDialog.findViewById<AppCompatButton>(R.id.retry)

                val native_ad_view =
                    upgradeDialog.findViewById<LinearLayoutCompat>(R.id.native_ad_view)

                val deviceCompatible =
                    upgradeDialog.findViewById<LottieAnimationView>(R.id.deviceCompatible)
                deviceCompatible.visibility = View.VISIBLE
                native_ad_view.addView(AdManager.getInstance().getNativeAd(this@SwitchTo5GActivity))
                title.text = this@SwitchTo5GActivity.resources.getString(R.string.great_your_device_is)
                // The labels do not match the ids here. explore_more reads "Check Internet Speed"
                // and opens the speed check, while retry reads "Explore more" and goes home.
                goExplore.text = "Check Internet Speed"
                goRetry.text = "Explore more"
                goExplore.setOnClickListener {
                    openSpeedCheck(
                        it,
                        upgradeDialog
                    )
                }
                goRetry.setOnClickListener {
                    goHomeAfterSuccess(
                        it,
                        upgradeDialog
                    )
                }
                upgradeDialog.setCancelable(true)
                upgradeDialog.show()
            } else {
                val upgradeDialog = Dialog(this@SwitchTo5GActivity, R.style.TransparentDialog)
                upgradeDialog.setContentView(R.layout.dialog_compatibility)

                upgradeDialog.window!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                upgradeDialog.window!!.attributes.gravity = Gravity.BOTTOM

                val title: TextView = upgradeDialog.findViewById(R.id.title)
                val goExplore = upgradeDialog.findViewById<AppCompatButton>(R.id.explore_more)
                val goRetry = upgradeDialog.findViewById<AppCompatButton>(R.id.retry)

                val native_ad_view =
                    upgradeDialog.findViewById<LinearLayoutCompat>(R.id.native_ad_view)
                val imgType = upgradeDialog.findViewById<ImageView>(R.id.imgType)
                native_ad_view.addView(AdManager.getInstance().getNativeAd(this@SwitchTo5GActivity))
                imgType.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_error
                    )
                )

                title.text = this@SwitchTo5GActivity.resources.getString(R.string.sorry_your_device_is_not)
                // In the failure dialog, explore_more goes home and retry starts the whole chain
                // again.
                goExplore.setOnClickListener { goHomeAfterFailure(it, upgradeDialog) }
                goRetry.setOnClickListener { retryConnectionCheck(it, upgradeDialog) }
                upgradeDialog.setCancelable(true)
                upgradeDialog.show()

            }

        }
    }

    private fun openSpeedCheck(
        it: View,
        upgradeDialog: Dialog
    ) {

        // The dialog is dismissed after SpeedCheckActivity starts; this activity itself stays
        // open.
        startActivity(Intent(this, SpeedCheckActivity::class.java))
        upgradeDialog.dismiss()
    }

    private fun retryConnectionCheck(
        it: View,
        upgradeDialog: Dialog
    ) {

        // Clears the same four icons that startConnectionCheck clears, then restarts at the
        // Wi-Fi/mobile gate. That gate can open the mobile-data dialog again before this dialog is
        // dismissed.
        binding?.simNotFound?.visibility = View.GONE
        binding?.deviceNotCompatible?.visibility = View.GONE
        binding?.settingNotFound?.visibility = View.GONE
        binding?.softwareNotCompatible?.visibility = View.GONE
        runConnectionCheck()
        upgradeDialog.dismiss()
    }


    private fun goHomeAfterFailure(
        it: View,
        upgradeDialog: Dialog
    ) {

        // finishAffinity closes this activity and the ones below it in the task before
        // MainActivity starts, so going back does not return to this screen.
        finishAffinity()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        upgradeDialog.dismiss()
    }

    /**
     * Same body as goHomeAfterFailure; it is reached from the success dialog's retry button.
     */
    private fun goHomeAfterSuccess(
        it: View,
        upgradeDialog: Dialog
    ) {

        finishAffinity()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        upgradeDialog.dismiss()
    }

    /**
     * The lint check is suppressed because the when lists only some IntDef constants and has an
     * else branch.
     */
    @SuppressLint("SwitchIntDef")
    fun is5gSupported(): Boolean {
        // Stays false below Android Q and when READ_PHONE_STATE is not granted, so in those cases
        // the device step fails.
        var isSupported = false
        val tm = this.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) run {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                // dataNetworkType is the network type in use for data right now, and reading it
                // needs READ_PHONE_STATE, which is why the permission is checked above. Example: a
                // reading of LTE gives false and NR gives true.
                val networkType = tm.dataNetworkType
                Log.d("TAG", "is5GSupported:>>>>>> isSupported $networkType")
                // Only NR (5G) gives true. Every listed type, and any other value, leaves the
                // device marked as not supported.
                isSupported = when (networkType) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_TD_SCDMA, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_GSM, TelephonyManager.NETWORK_TYPE_IWLAN -> false
                    TelephonyManager.NETWORK_TYPE_NR -> true
                    else -> false
                }
            }
        }
        return isSupported
    }
}

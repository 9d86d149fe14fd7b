/*
 * Runs the launch screen: after a consent step it starts caching a full-screen ad and shows a
 * banner, then either reveals a start button or moves straight on, depending on a stored
 * start-screen setting. Two flags join the asynchronous events: adReady is set when the full-ad
 * cache reports loaded or failed, timerDone 1.5 s after the banner reports loaded or failed, and
 * whichever event arrives second acts. Two 10-second timeouts back this up: with the start screen
 * on, the banner timeout reveals the start button; with it off, the cache timeout launches the app
 * anyway. Launching goes through a permission screen when location or usage access is missing,
 * then on to the full-ad screen, forwarding the click extras from the launching intent.
 */
package com.ralrovo.wifimanager.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.ralrovo.wifimanager.engine.TransLaunchFullAdsActivity
import com.microapp.fivegconverter.R
import prefs.AppPrefs
import consent.ConsentRequester
import listeners.BannerAdListener
import listeners.BannerCallback
import extras.ClickExtras
import app.settings.NetworkUtils
import app.usage.UsageStatsUtil
import views.BannerLayout
import ads.AdManager

class SplashActivity : AppCompatActivity(), View.OnClickListener, BannerCallback {

    /**
     * Set once the 1.5 s delay after the banner's load or failure has elapsed; read together with
     * adReady.
     */
    private var timerDone: Boolean = false
    /**
     * Set when the full-ad cache reports either loaded or failed, so a failed ad still lets the
     * splash proceed.
     */
    private var adReady: Boolean = false
    /**
     * Holds the 10 s banner timeout so the ready paths and onDestroy can cancel it.
     */
    private var bannerHandler: Handler? = null
    private var cacheHandler: Handler? = null
    private var startLayout: RelativeLayout?=null
    private var loaderView: LottieAnimationView?=null
    private var tncLayout: View?=null
    private var clickType: String? = null
    private var clickValue: String? = null
    private var prefs: AppPrefs? = null

    /**
     * Kept as fields so removeCallbacks can match the same Runnable instances that were posted.
     */
    private val cacheFullTask = Runnable { onCacheFullAd(this@SplashActivity) }
    private val bannerTask = Runnable { onBannerTimeout(this@SplashActivity) }

    override fun onDestroy() {
        super.onDestroy()
        // The timeouts belong to this instance; a recreated splash schedules its own.
        bannerHandler?.removeCallbacks(bannerTask)
        cacheHandler?.removeCallbacks(cacheFullTask)
    }

    /**
     * Handler() binds to the calling thread's looper; the task fires after 10 seconds.
     */
    private fun scheduleBannerTimeout() {
        bannerHandler = Handler()
        bannerHandler!!.postDelayed(bannerTask, 10_000)
    }
    /**
     * Swaps the loading animation for the start button and terms view.
     */
    private fun showStartLayout() {
        startLayout?.visibility = View.VISIBLE
        tncLayout?.visibility = View.VISIBLE
        loaderView?.visibility = View.GONE
    }


    private fun onBannerTimeout(activity: SplashActivity) {
        println("SplashActivity.openDashboardThroughBannerLoaded 0099")
        // Shows the start button when the start screen is on, or when the ad or the banner delay
        // has not yet reported by the time this fires.
        if (activity.prefs!!.isStartScreenEnabled() || !adReady || !timerDone) {
            activity.showStartLayout()
        }
    }
    private fun launchApp() {
        println("SplashActivity.launchApp sadfhdjsahdfjkash launch transss>>> 001")
        // Timeouts and ready paths can all reach here; isFinishing after finish() and the
        // permissionsAsked flag stop a second launch.
        if (!isFinishing && !permissionsAsked) {
            // Without location or phone state the permission screen comes first; it goes on to
            // the next screen itself when skipped.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || !UsageStatsUtil.isUsageAccessGranted(this)) {
                // Set before launching so a later call, such as the cache timeout, cannot open the
                // permission screen twice.
                permissionsAsked = true
                // The splash's own extras are forwarded so click data survives the permission
                // screen.
                permissionLauncher.launch(Intent(this, AskPermissionActivity::class.java).putExtras(intent))
                return
            }
            openNext(TransLaunchFullAdsActivity::class.java)
            finish()
        }
    }

    private var permissionsAsked = false
    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires; only RESULT_OK opens the next screen, while the splash finishes on any
     * result.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            openNext(TransLaunchFullAdsActivity::class.java)
        }
        finish()
    }
    private fun launchWithClickData(
        activity: Class<*>,
        clickType: String,
        clickValue: String
    ) {
        Log.d(
            "TAG", "check : >>>>>>>> 001 value " +
                    clickValue + " and type " + clickType
        )
        // Passes click_type and click_value on to the target together with the ClickExtras pair.
        startActivity(
            Intent(this, activity).putExtra("click_type", clickType)
                .putExtra("click_value", clickValue)
                .putExtra(ClickExtras.getInstance().key, ClickExtras.getInstance().value)
        )
    }

    private fun onStartClicked() {
        // Acts only while the start screen is on; turning it off and storing "false" means
        // checkConsent will not re-enable it on later launches.
        if (prefs?.isStartScreenEnabled()==true) {
            prefs?.setStartScreenEnabled(false)
            prefs?.setStartScreenFlag("false")
            launchApp()
        }
    }

    private fun scheduleStartReveal() {
        println("SplashActivity.openDashboardThroughBannerLoaded 001")
        // Posted on the main looper, so timerDone is set 1500 ms after the banner reports.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                onStartDelayElapsed(this@SplashActivity)
            }, 1500
        )
    }

    private fun onStartDelayElapsed(activity: SplashActivity) {
        // Example: ad ready at 2 s, banner loaded at 3 s, so timerDone is set at 4.5 s and this
        // call acts because adReady is already true; if the ad is not ready yet, onAdReady acts
        // later instead.
        activity.timerDone = true
        if (activity.prefs!!.isStartScreenEnabled() && activity.adReady) {
            activity.showStartLayout()
            try {
                if (activity.bannerHandler != null) {
                    activity.bannerHandler!!.removeCallbacks(activity.bannerTask)
                }
            } catch (ex: Exception) {
                println("exception splash 1 $ex")
            }
        }
        // Start screen off: go straight on and drop the pending 10 s cache timeout.
        if (!activity.prefs!!.isStartScreenEnabled() && activity.adReady) {
            activity.launchApp()
            try {
                if (activity.cacheHandler != null) {
                    activity.cacheHandler!!.removeCallbacks(activity.cacheFullTask)
                }
            } catch (ex: Exception) {
                println("exception splash 1 $ex")
            }
        }
    }

    /**
     * Launches, then cancels the 10 s cache timeout so onCacheFullAd cannot fire afterwards.
     */
    private fun proceedAfterCacheTimeout() {
        println("SplashActivity.openDashboardThroughBannerLoaded 002")
        launchApp()
        try {
            if (cacheHandler != null) {
                cacheHandler!!.removeCallbacks(cacheFullTask)
            }
        } catch (ex: Exception) {
            println("exception splash 1 $ex")
        }
    }


    /**
     * Timeout path: runs 10 s after loadAds when the start screen is off, launching whether or not
     * the ad or banner reported.
     */
    private fun onCacheFullAd(activity: SplashActivity) {
        println("NewEngine SplashActivityV3.onCacheFullAd")
        activity.launchApp()
    }

    private fun loadAds() {
        // Both outcomes of the full-ad cache call onAdReady, so a failure does not block the
        // splash.
        AdManager.getInstance()
            .cacheFullAds(this, object : BannerAdListener {
                override fun onAdLoaded() {
                    onAdReady()
                }

                override fun onAdFailed() {
                    onAdReady()
                }
            })
        Log.d("BannerHeader", "Hello oooo " + prefs?.isStartScreenEnabled())
        // Exactly one timeout is armed: the banner timeout when the start screen is on, the cache
        // timeout otherwise, including when prefs is null.
        if (prefs?.isStartScreenEnabled() == true) {
            scheduleBannerTimeout()
        }
        if (prefs == null || prefs?.isStartScreenEnabled() == false) {
            cacheHandler = Handler(Looper.getMainLooper())
            cacheHandler!!.postDelayed(cacheFullTask, 10000)
        }
        val networkUtils = NetworkUtils()
        val bannerContainer = findViewById<LinearLayout>(R.id.adsbanner)
        networkUtils.setupTermsView(this, tncLayout,
            prefs?.isStartScreenEnabled() ?: false
        )
        // This activity is the BannerCallback, so the banner's load or failure calls
        // onBannerLoaded or onBannerFailed and starts the 1.5 s reveal delay.
        val bannerLayout = BannerLayout(this, this)
        bannerLayout.addView(AdManager.getInstance().getBannerView(this, this))
        // Clears the container first so a repeat call leaves a single banner.
        bannerContainer.removeAllViews()
        bannerContainer.addView(bannerLayout)
    }

    /**
     * Prefs are created here, before any ad callback, because later steps dereference prefs with
     * !!.
     */
    private fun checkConsent() {
        if (prefs == null) {
            prefs = AppPrefs(this)
        }
        // Only a stored flag of exactly "true" (case-sensitive) re-enables the start screen; any
        // other value leaves the setting as it is.
        if (prefs?.getStartScreenFlag()
                .equals("true", ignoreCase = false)
        ) {
            prefs?.setStartScreenEnabled(true)
        }
        // Ads and banner load only after the consent callback runs.
        ConsentRequester(this) {
            onConsentGranted(
                this@SplashActivity
            )
        }
    }

    private fun onConsentGranted(activity: SplashActivity) {
        Log.d("ConsentRequestHandler", "Splash goForCaching ")
        activity.loadAds()
    }

    private fun openNext(activity: Class<*>) {
        // Click data from the launching intent is kept in fields and forwarded as click data only
        // when both values are present.
        clickType = intent.getStringExtra("click_type")
        clickValue = intent.getStringExtra("click_value")
        try {
            if (clickType != null && clickValue != null) {
                launchWithClickData(activity, clickType!!, clickValue!!)
            } else {
                startActivity(Intent(this, activity)
                    .putExtra(ClickExtras.getInstance().key, ClickExtras.getInstance().value))
            }
        } catch (ex: Exception) {
            // launch failures are ignored
        }
    }



    /**
     * Other half of the join with onStartDelayElapsed: acts only if the 1.5 s delay has already
     * set timerDone, otherwise that method acts later.
     */
    fun onAdReady() {
        adReady = true
        if (prefs!!.isStartScreenEnabled() && timerDone) {
            showStartLayout()

            try {
                if (bannerHandler != null) {
                    bannerHandler!!.removeCallbacks(bannerTask)
                }
            } catch (ex: Exception) {
                println("exception splash 1 $ex")
            }
        }

        if (!prefs!!.isStartScreenEnabled() && timerDone) {
            try {
                proceedAfterCacheTimeout()
            } catch (ex: Exception) {
                println("exception splash 1 $ex")
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.layoutStart){
            onStartClicked()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // A splash opened on top of an existing task closes at once and starts no consent or ad
        // work.
        if (!isTaskRoot) {
            finish()
        } else {

            tncLayout = findViewById(R.id.layout_tnc)
            startLayout = findViewById(R.id.layoutStart)
            loaderView = findViewById(R.id.loader)
            startLayout?.setOnClickListener(this)
            checkConsent()
        }

    }

    override fun onBannerLoaded() {
        println("SplashActivity.onBannerFailToLoad hi ads loading 001 with banner load")
        scheduleStartReveal()
    }

    override fun onBannerFailed() {
        println("SplashActivity.onBannerFailToLoad hi ads loading 001 with banner fail")
        scheduleStartReveal()
    }


}

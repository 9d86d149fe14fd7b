/*
 * Runs the home dashboard. It fills in device details, keeps a Wi-Fi status label current, and
 * sends taps and launch keys to the feature screens. onCreate registers two broadcast receivers on
 * one filter, and onDestroy unregisters them. Paid features open when AppConfig.isPremium is true
 * or a remote flag string contains "1"; otherwise an upsell dialog is shown, and free users get an
 * interstitial after most feature screens start. Scanning features check location and Wi-Fi state
 * before opening. An update check runs at start, and the full-screen ad is shown only when no
 * update is found or the user declines one.
 */
package com.ralrovo.wifimanager.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.ralrovo.wifimanager.application.MainApplication;
import com.microapp.fivegconverter.R;


import app.analytics.AnalyticsKt;

import listener.InAppPromptListener;

import config.AppConfig;

import app.ui.ActivityMainBinding;

import ads.AdManager;
import engine.RateAppHelper;

import helper.AppHelper;

import listener.AdUpdateListener;
import listener.RewardAdCallback;


import app.usage.UsageStatsUtil;

import update.UpdateManager;

import app.settings.NetworkUtils;
import app.settings.RouteIpStore;
import app.settings.SettingsStore;

import java.net.InetAddress;

/**
 * Implements three listener interfaces: View.OnClickListener for the dashboard tiles,
 * InAppPromptListener through onResult, and AdUpdateListener through the two update callbacks.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, InAppPromptListener, AdUpdateListener {

    /**
     * Created in initViews. onResume and onActivityResult call it, so both depend on initViews
     * having run first.
     */
    private UpdateManager updateManager;
    /**
     * Set to true only by the rewarded-ad callback in onResult.
     */
    private boolean rewardEarned;
    private ActivityMainBinding binding;
    /**
     * An Integer rather than an int because the settings store can return null, and null counts
     * the same as zero when the label is chosen.
     */
    private Integer blockedAppCount;
    private String blockedAppsText;
    /**
     * Request code for the notification permission. onRequestPermissionsResult acts only on 87, so
     * this request's result goes only to super.
     */
    private int permissionRequestCode = 15;
    private String[] notificationPermissions =
            new String[]{Manifest.permission.POST_NOTIFICATIONS};
    /**
     * A second receiver on the same filter as connectivityReceiver. It keeps the stored router
     * address up to date, while the other one refreshes the label.
     */
    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any broadcast with an action refreshes the label. Exceptions are printed so the
                // receiver does not crash the activity.
                if (intent.getAction() != null) {
                    updateWifiStatus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view binding is inflated and set as the content view here. Every later binding
        // access, including the receivers' label updates, needs this to have happened.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Receivers are registered before any view setup, and onDestroy unregisters the same two
        // objects, so they must stay the same instances, as the final and field initialisers
        // ensure.
        registerReceivers();
        requestNotificationPermission();

        binding.llWifiStatus.setOnClickListener(this);
        binding.clConnectedDevice.setOnClickListener(this);
        binding.llWifiPassword.setOnClickListener(this);
        binding.premium.setOnClickListener(this);
        binding.llVpnServer.setOnClickListener(this);
        binding.moreOptions.setOnClickListener(this);
        binding.clAdsBlocker.setOnClickListener(this);
        binding.singleView.setOnClickListener(this);
        binding.multipleView.setOnClickListener(this);
        binding.llSpeedTest.setOnClickListener(this);
        binding.clCheck5g.setOnClickListener(this);
        binding.deviceDetails.setOnClickListener(this);
        // These four tiles are looked up by id instead of through the binding, but onClick handles
        // them in the same way.
        findViewById(R.id.ll_wifi_tools).setOnClickListener(this);
        findViewById(R.id.ll_ram_booster).setOnClickListener(this);
        findViewById(R.id.ll_app_usage).setOnClickListener(this);
        findViewById(R.id.ll_software_update).setOnClickListener(this);
        binding.androidVersion.setText(getAndroidVersionName());
        // The country code from the mobile network, upper-cased by getNetworkCountryCode.
        binding.countryIso.setText(getNetworkCountryCode());
        binding.deviceMakerName.setText(Build.MANUFACTURER);
        binding.deviceModelName.setText(Build.MODEL);
        final SettingsStore settingsStore = new SettingsStore(this);
        blockedAppCount = settingsStore.getWifiBlocked();
        // A null or zero count shows the generic prompt. A count of 3 shows "3 Apps internet
        // blocked ". onStart repeats this, so the label also refreshes on return from the blocker
        // screen.
        if (blockedAppCount == null || blockedAppCount == 0) {
            blockedAppsText = "Block Apps from using the Internet";
            binding.blockedAppsCount.setText("Block Apps from using the Internet");
        } else {
            blockedAppsText = blockedAppCount + " Apps internet blocked ";
            binding.blockedAppsCount.setText(blockedAppsText);
        }
        // The banner is added only for free users. Premium users get no ad view in the container.
        if (!AppConfig.isPremium(this)) {
            binding.adsBanner.addView(AdManager.getInstance().getBannerView(this));
        }
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the intent and its action must be non-null before the network is queried.
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    try {
                        // Runs only on Wi-Fi. The SSID call's result is not kept, and the gateway
                        // lookup decides what gets stored.
                        if (NetworkUtils.isWifiConnected(MainActivity.this)) {
                            NetworkUtils.getWifiSsid(MainActivity.this);
                            InetAddress defaultGateway = NetworkUtils.getDefaultGateway(MainActivity.this);
                            if (defaultGateway != null) {
                                // The first gateway address that is found is kept. Later
                                // broadcasts do not replace it while a value is stored.
                                if (RouteIpStore.Companion.getInstance(MainActivity.this).getRouteIp() == null) {
                                    String routeIp = defaultGateway.getHostAddress();
                                    RouteIpStore.Companion.getInstance(MainActivity.this).setRouteIp(routeIp);
                                }
                            } else {
                                // When no gateway can be read, a fixed fallback address is stored,
                                // replacing any earlier value.
                                RouteIpStore.Companion.getInstance(MainActivity.this).setRouteIp("192.168.1.1");
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        // Both receivers listen to the general connectivity change and to the Wi-Fi network state
        // change, so either one fires both receivers.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        registerReceiver(connectivityReceiver, filter);
        registerReceiver(networkChangeReceiver, filter);
    }

    private void updateWifiStatus() {
        // Off Wi-Fi, the label uses the localized not_connected string. On Wi-Fi with no readable
        // SSID, it uses a fixed English text.
        if (NetworkUtils.isWifiConnected(this)) {
            String ssid = NetworkUtils.getWifiSsid(this);
            if (ssid != null) {
                // For example, SSID "Home" gives "Connected with Home".
                binding.wifiName.setText("Connected with " + ssid);
            } else {
                binding.wifiName.setText("Not Connected");
            }
        } else {
            binding.wifiName.setText(getResources().getString(R.string.not_connected));
        }
    }

    private void checkWifiPassword() {
        // Premium opens the feature directly. Free users pass only if the remote flag contains the
        // character "1" anywhere, so "1" or "10" enables it, while "0" or null shows the upsell,
        // which keeps its "do it later" button.
        if (AppConfig.isPremium(this)) {
            openWifiPassword();
        } else {
            if (AppConfig.wifiPasswordEnabled != null && AppConfig.wifiPasswordEnabled.contains("1")) {
                openWifiPassword();
            } else {
                showWifiPasswordPremium(this);
            }
        }
    }

    /** The upsell for Wi-Fi passwords, here and on the Wi-Fi tools screen. */
    static void showWifiPasswordPremium(Activity activity) {
        showPremiumDialog(activity, R.drawable.ic_wifi_pass_dialog, "Check Wi-Fi Password",
                "Wi-Fi Password is a premium feature & you can\nget Wi-Fi passwords after upgrading to premium", true);
    }

    /** The upsell for connected devices, here and on the Wi-Fi tools screen. */
    static void showConnectedDevicesPremium(Activity activity) {
        showPremiumDialog(activity, R.drawable.ic_who_is_using_dialog, "Who is using your Wi-Fi",
                "Get a list of devices connected to\nyour WiFi network", false);
    }

    /**
     * The upsell dialog that the paid features show to free users. Without "do it later", only
     * close, back or the premium button dismiss it.
     */
    static void showPremiumDialog(Activity activity, int image, String titleText, String descriptionText, boolean canWait) {
        // Uses the transparent dialog style, then stretches the window to full width with content
        // height and centres it, so the layout decides the card's look.
        final Dialog dialog = new Dialog(activity, R.style.TransparentDialog);
        dialog.setContentView(R.layout.dialog_main);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        ImageView close = dialog.findViewById(R.id.close);
        TextView title = dialog.findViewById(R.id.title);
        TextView description = dialog.findViewById(R.id.description);
        Button premiumBtn = dialog.findViewById(R.id.get_premium);
        AppCompatButton doItLaterButton = dialog.findViewById(R.id.doItLater);

        ImageView imgView = dialog.findViewById(R.id.imgType);
        // canWait is false only for the connected-devices upsell among the callers here, so that
        // dialog has no "do it later" option.
        if (!canWait)
            doItLaterButton.setVisibility(View.GONE);
        imgView.setImageDrawable(ContextCompat.getDrawable(activity, image));
        close.setOnClickListener(v -> dialog.dismiss());
        title.setText(titleText);
        description.setText(descriptionText);
        premiumBtn.setOnClickListener(v -> {
            // Opens the premium screen with the same "false" argument used by every other premium
            // entry point in this activity.
            AdManager.getInstance().openPremium(activity, "false");
            dialog.dismiss();
        });
        doItLaterButton.setOnClickListener(v -> dialog.dismiss());
        dialog.setCancelable(true);
        dialog.show();
    }

    private String getAndroidVersionName() {
        String deviceversion;
        // Reads the SDK level as a string, so the switch matches text. "33" gives "Android 13",
        // "22" gives the raw "LOLLIPOP_MR1", and any level not listed, such as "35", gives "Not
        // Found".
        final String release = Build.VERSION.SDK;
        System.out.println("here is my os " + release);
        switch (release) {
            case "8":
            case "9":
                deviceversion = "Froyo";
                break;
            case "10":
                deviceversion = "Gingerbread";
                break;

            case "11":
            case "12":
            case "13":
                deviceversion = "Honeycomb";
                break;

            case "14":
            case "15":
                deviceversion = "Ice Cream Sandwich";
                break;

            case "16":
            case "17":
            case "18":
                deviceversion = "Jelly Bean";
                break;
            case "19":
            case "20":
                deviceversion = "KitKat";
                break;
            case "21":
                deviceversion = "Lollipop";
                break;
            case "22":
                deviceversion = "LOLLIPOP_MR1";
                break;
            case "23":
                deviceversion = "Marshmallow";
                break;
            case "24":
            case "25":
                deviceversion = "Nougat";
                break;
            case "26":
            case "27":
                deviceversion = "Oreo";
                break;
            case "28":
                deviceversion = "Pie";
                break;
            case "29":
                deviceversion = "Android 10";
                break;
            case "30":
                deviceversion = "Android 11";
                break;
            case "31":
                deviceversion = "Android 12";
                break;
            case "32":
                deviceversion = "Android 12L";
                break;
            case "33":
                deviceversion = "Android 13";
                break;
            case "34":
                deviceversion = "Android 14";
                break;
            default:
                deviceversion = "Not Found";
                break;
        }
        return deviceversion;
    }

    private void openAdsBlocker() {
        // Follows the same gate as checkWifiPassword, using the internet-blocker flag. The upsell
        // keeps "do it later".
        if (AppConfig.isPremium(this)) {
            startActivity(new Intent(this, NetBlockerActivity.class));
        } else {
            if (AppConfig.internetBlockerEnabled != null && AppConfig.internetBlockerEnabled.contains("1")) {
                startActivity(new Intent(this, NetBlockerActivity.class));
            } else {
                showPremiumDialog(this, R.drawable.ic_internet_blocker_dialog, "Internet Blocker",
                        "Internet Blocker is a premium feature.\nPlease upgrade your plan to access it", true);
            }
        }
    }

    private void requestNotificationPermission() {
        // Runtime notification permission exists only from API 33 (TIRAMISU). Earlier versions
        // skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Asks only while the permission is denied, so a grant from an earlier launch prevents
            // repeat prompts.
            if (checkSelfPermission(notificationPermissions[0]) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(notificationPermissions, permissionRequestCode);
            }
        }
    }

    private void openWhoIsUsingWifi() {
        // Follows the same premium or remote-flag gate, using the connected-devices flag. Its
        // upsell hides "do it later".
        if (AppConfig.isPremium(this)) {
            openConnectedDevices();
        } else {
            if (AppConfig.connectedDevicesEnabled != null && AppConfig.connectedDevicesEnabled.contains("1")) {
                openConnectedDevices();
            } else {
                showConnectedDevicesPremium(this);
            }
        }
    }

    @Override
    public void initViews() {
        // Starts the update check that later calls back onUpdateAvailable or onUpdateNotAvailable.
        updateManager = new UpdateManager(MainActivity.this);
        updateManager.checkForUpdate(MainActivity.this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests fine and coarse location under code 87 when fine location is missing.
            // onRequestPermissionsResult continues the chain from there.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        87);
            }
        }
        if (getIntent() != null) {
            // A launch intent may carry a "click_value" key that opens a feature right away. A
            // missing extra gives null, which handleClickValue ignores.
            handleClickValue(getIntent().getStringExtra("click_value"));
        }
    }

    @Override
    public void onResult(boolean isSkipState, String from) {
        // A skip state sends the user to the premium screen. Otherwise a rewarded ad is offered.
        if (isSkipState) {
            AdManager.getInstance().openPremium(this, "false");
        } else {
            AdManager.getInstance().showRewardedAd(this, "pageID", true, new RewardAdCallback() {
                @Override
                public void onRewardedLoaded() {
                }

                @Override
                public void onRewardedFailed(String from) {
                }

                @Override
                public void onRewardedClosed() {
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // The only callback with a body. Load, fail and close events are ignored.
                    rewardEarned = true;
                }
            });
        }
    }

    @Override
    public void onUpdateAvailable() {
        System.out.println("InAppUpdateManager MainActivityV2.onUpdateAvailable ");
    }

    @Override
    public void onUpdateNotAvailable() {
        System.out.println("InAppUpdateManager MainActivityV2.onUpdateNotAvailable ");
        // The full-screen ad waits until the update check finds nothing, so it never covers an
        // update prompt.
        AdManager.getInstance().showFullAds(this, "MainActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 530 is the update flow's result. Any result other than OK tells the update manager
        // it was cancelled, then runs the no-update path, so the interstitial is still shown.
        if (requestCode == 530) {
            if (resultCode != RESULT_OK) {
                updateManager.onUpdateCancelled();
                onUpdateNotAvailable();
                System.out.println("InAppUpdateManager MainActivityNew.onActivityResult RESULT_CANCELED " + resultCode);
            } else {
                System.out.println("InAppUpdateManager MainActivityNew.onActivityResult RESULT_OK " + resultCode);
            }
        }
    }

    private void openWifiPassword() {
        AnalyticsKt.logEvent(this, "FIREBASE_HOME_WIFI_PASSWORD");
        // Both branches run the same checks: location under 402, then Wi-Fi under 102. KeyActivity
        // starts only when both pass, and free users also get an interstitial after the screen
        // starts.
        if (AppConfig.isPremium(this)) {
            if (NetworkUtils.checkLocationEnabled(this, 402, true)) {
                if (ensureWifiEnabled(this, 102)) {
                    startActivity(new Intent(MainActivity.this, KeyActivity.class));
                }
            }
        } else {
            if (NetworkUtils.checkLocationEnabled(this, 402, true)) {
                if (ensureWifiEnabled(this, 102)) {
                    startActivity(new Intent(MainActivity.this, KeyActivity.class));
                    showInterstitial();
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wifi_status:
                // Wi-Fi status, speed test and 5G tiles open for everyone. Only free users get the
                // interstitial after startActivity.
                if (AppConfig.isPremium(this)) {
                    startActivity(new Intent(this, WifiManagerActivity.class));
                } else {
                    startActivity(new Intent(this, WifiManagerActivity.class));
                    showInterstitial();
                }
                break;

            case R.id.cl_connected_device:
                openWhoIsUsingWifi();
                break;
            case R.id.ll_wifi_password:
                checkWifiPassword();
                break;
            case R.id.ll_speed_test:
                if (AppConfig.isPremium(this)) {
                    startActivity(new Intent(this, SpeedCheckActivity.class));
                } else {
                    startActivity(new Intent(this, SpeedCheckActivity.class));
                    showInterstitial();
                }
                break;

            case R.id.more_options:
                // Builds the overflow menu on every tap. Each row's listener dismisses the dialog
                // after acting, and "explore" leads to premium.
                final Dialog dialog = new Dialog(this, R.style.TransparentDialog);
                dialog.setContentView(R.layout.dialog_more_options);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout rate_us = dialog.findViewById(R.id.rate_us);
                LinearLayout share_app = dialog.findViewById(R.id.share_app);
                LinearLayout more_apps = dialog.findViewById(R.id.more_apps);
                LinearLayout feedback = dialog.findViewById(R.id.feedback);
                LinearLayout privacy_policy = dialog.findViewById(R.id.privacy_policy);
                LinearLayout terms_and_cond = dialog.findViewById(R.id.terms_and_cond);
                LinearLayout about_us = dialog.findViewById(R.id.about_us);
                ImageView close = dialog.findViewById(R.id.close);
                TextView explore = dialog.findViewById(R.id.explore);
                explore.setOnClickListener(v -> {
                    AdManager.getInstance().openPremium(this, "false");
                    dialog.dismiss();
                });
                close.setOnClickListener(v -> dialog.dismiss());
                // Each menu action also logs an analytics event under its own name before handing
                // off.
                rate_us.setOnClickListener(v -> {
                    // Each menu action clears AdManager.appOpenEnabled before it hands off to
                    // another screen or app.
                    AdManager.appOpenEnabled = false;
                    AnalyticsKt.logEvent(this, "FIRBASE_MENU_RATE_APP");
                    new RateAppHelper().showRateDialog(true, this);
                    dialog.dismiss();
                });
                share_app.setOnClickListener(v -> {
                    AdManager.appOpenEnabled = false;
                    AnalyticsKt.logEvent(this, "FIRBASE_MENU_SHARE_APP");
                    new AppHelper().shareApp(this);
                    dialog.dismiss();
                });
                more_apps.setOnClickListener(v -> {
                    AdManager.appOpenEnabled = false;
                    AnalyticsKt.logEvent(this, "FIRBASE_MENU_MORE_APP");
                    new AppHelper().moreApps(this);
                    dialog.dismiss();
                });
                feedback.setOnClickListener(v -> {
                    AdManager.appOpenEnabled = false;
                    AnalyticsKt.logEvent(this, "FIRBASE_MENU_FEEDBACK");
                    new AppHelper().sendFeedback(this);
                    dialog.dismiss();
                });
                privacy_policy.setOnClickListener(v -> {
                    AdManager.appOpenEnabled = false;
                    AnalyticsKt.logEvent(this, "FIRBASE_MENU_PRIVACY");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyUrl)));
                    dialog.dismiss();
                });
                terms_and_cond.setOnClickListener(v -> {
                    AdManager.appOpenEnabled = false;
                    AnalyticsKt.logEvent(this, "FIRBASE_MENU_TERM_CONDITION");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.termsConditionUrl)));
                    dialog.dismiss();
                });
                about_us.setOnClickListener(v -> {
                    AdManager.appOpenEnabled = false;
                    AnalyticsKt.logEvent(this, "FIRBASE_MENU_ABOUT_US");
                    AdManager.getInstance().openAboutUs(this);
                    dialog.dismiss();
                });
                dialog.setCancelable(true);
                dialog.show();
                break;

            case R.id.premium:
                AdManager.getInstance().openPremium(this, "false");
                break;

            case R.id.single_view:
                // The two view toggles switch the device details panel between its start and end
                // states. A tap on the panel itself instead opens the phone details screen,
                // handled below.
                binding.deviceDetails.transitionToStart();
                break;

            case R.id.multiple_view:
                binding.deviceDetails.transitionToEnd();
                break;

            case R.id.cl_ads_blocker:
                openAdsBlocker();
                break;

            case R.id.device_details:
                AnalyticsKt.logEvent(this, "FIREBASE_DASHBOARD_PHONE");
                // Opens the phone details screen through its static start helper, with the phone
                // type key.
                SimPhoneActivity.start(this, "KEY_TYPE_PHONE");
                break;

            // These four tools open without premium checks or interstitials.
            case R.id.ll_wifi_tools:
                startActivity(new Intent(this, WifiActivity.class));
                break;

            case R.id.ll_ram_booster:
                startActivity(new Intent(this, RAMActivity.class));
                break;

            case R.id.ll_app_usage:
                startActivity(new Intent(this, AppUseActivity.class));
                break;

            case R.id.ll_software_update:
                startActivity(new Intent(this, SoftwareUpdateActivity.class));
                break;

            case R.id.cl_check_5g:
                if (AppConfig.isPremium(this)) {
                    startActivity(new Intent(this, SwitchTo5GActivity.class));
                } else {
                    startActivity(new Intent(this, SwitchTo5GActivity.class));
                    showInterstitial();
                }
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Passes resume to the update manager. updateManager must already be set by initViews, or
        // this would throw.
        updateManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers registered in onCreate. Skipping either would leak a receiver
        // tied to this activity.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(networkChangeReceiver);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onStart() {
        super.onStart();

        // Recomputes the blocked-apps label each time the screen becomes visible, so a count
        // changed on another screen appears on return. The prompt wording here differs from the
        // one set in onCreate.
        SettingsStore settingsStore = new SettingsStore(this);
        blockedAppCount = settingsStore.getWifiBlocked();

        if (blockedAppCount == null || blockedAppCount == 0) {
            blockedAppsText = "Block Apps for using Internet";
            binding.blockedAppsCount.setText("Block Apps for using Internet");
        } else {
            blockedAppsText = blockedAppCount + " Apps internet blocked ";
            binding.blockedAppsCount.setText(blockedAppsText);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen depends entirely on AdManager's exit prompt.
        AdManager.getInstance().showExitPrompt(this, binding.getRoot());
    }

    /**
     * Uses the same code 87 as initViews, so a retry from the rationale dialog comes back to
     * onRequestPermissionsResult. Another denial shows the dialog again until the user grants or
     * picks "not now".
     */
    private void requestLocationPermission(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                87);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 87) {
            // Only the first result, fine location, is checked. An empty result array, as when the
            // request is interrupted, counts as a denial and shows the rationale dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Phone state is requested (code 172) only after location is granted, and only if
                // it is still missing.
                if (!UsageStatsUtil.hasPermission(this)) {
                    UsageStatsUtil.requestPermission(this, 172);
                }
            } else {
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(getResources().getString(R.string.requried_permission));
                alertDialogBuilder
                        .setMessage(getResources().getString(R.string.allow_permission_text))
                        .setPositiveButton(getResources().getString(R.string.enable), (dialog, which) -> {
                            requestLocationPermission(dialog, which);
                        });
                alertDialogBuilder
                        .setNegativeButton(getResources().getString(R.string.not_now), (dialog, id) -> {
                            // cancel() rather than dismiss(), which also fires any cancel
                            // listener, though none is set here.
                            cancelDialog(dialog, id);
                        });
                alertDialogBuilder.create().show();
            }
        }
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private void openConnectedDevices() {
        AnalyticsKt.logEvent(this, "FIREBASE_HOME_WIFI_CONNECTED_DEVICE");
        // Follows the same path as openWifiPassword with codes 403 and 103, opening the scanner
        // screen. Free users get an interstitial after it starts.
        if (AppConfig.isPremium(this)) {
            if (NetworkUtils.checkLocationEnabled(this, 403, true)) {
                if (ensureWifiEnabled(this, 103)) {
                    startActivity(new Intent(MainActivity.this, WifiScannerActivity.class));
                }
            }
        } else {
            if (NetworkUtils.checkLocationEnabled(this, 403, true)) {
                if (ensureWifiEnabled(this, 103)) {
                    startActivity(new Intent(MainActivity.this, WifiScannerActivity.class));
                    showInterstitial();
                }
            }
        }
    }

    /**
     * Clears AdManager.appOpenEnabled before anything else, even when Wi-Fi is already on. Returns
     * whether Wi-Fi is on right now, and callers open their screen only on true. From Q on, the
     * app cannot switch Wi-Fi itself, so a dialog sends the user to system Wi-Fi settings under
     * request code func (102 or 103). Below Q it asks WifiManager to enable Wi-Fi directly.
     */
    private boolean ensureWifiEnabled(Context context, Integer func) {
        AdManager.appOpenEnabled = false;
        if (!MainApplication.wifiManager.isWifiEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // A platform AlertDialog, unlike the androidx one used for the location rationale.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("WIFI Permission");
                alertDialogBuilder
                        .setMessage("The app needs WIFI permissions. Please grant this permission to continue using the features of the app.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    // Opens system Wi-Fi settings for a result under func.
                                    // onActivityResult acts only on 530, so the feature is not
                                    // reopened automatically, and the user taps it again once
                                    // Wi-Fi is on.
                                    startActivityForResult(intent, func);
                                    dialog.dismiss();
                                } else {
                                    MainApplication.wifiManager.setWifiEnabled(true);
                                }
                            }
                        });

                alertDialogBuilder
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
                // show() does not block, so this check runs before the user answers. With Wi-Fi
                // still off it returns false and the caller opens nothing.
                return MainApplication.wifiManager.isWifiEnabled();
            } else {
                MainApplication.wifiManager.setWifiEnabled(true);
            }
        }
        return MainApplication.wifiManager.isWifiEnabled();
    }

    private String getNetworkCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountryCode = telephonyManager.getNetworkCountryIso();
        // For example, a network ISO code of "us" becomes "US" for the country label.
        return networkCountryCode.toUpperCase();
    }

    // Getting click value key and open feature accordingly
    private void handleClickValue(String clickValue) {
        // Null or unknown keys fall through the switch and do nothing.
        Log.d("TAG", "handleMapper: " + clickValue);
        getIntent().getStringExtra("PackageName");
        if (clickValue != null) {
            switch (clickValue) {
                case "KEY_WIFI_PASSWORD":
                    // Password, connected-device and blocker keys go through the same premium
                    // gates as their tiles. The other keys open their screens directly, with no
                    // interstitial.
                    checkWifiPassword();
                    break;
                case "KEY_WIFI_CONNECTED":
                    openWhoIsUsingWifi();
                    break;
                case "KEY_FIVE_G_CHECK":
                    startActivity(new Intent(this, SwitchTo5GActivity.class));
                    break;
                case "KEY_INTERNET_SPEED_CHECK":
                    startActivity(new Intent(this, SpeedCheckActivity.class));
                    break;
                case "KEY_APP_BLOCKER":
                    openAdsBlocker();
                    break;
                case "KEY_WIFI_MANAGER":
                    startActivity(new Intent(MainActivity.this, WifiManagerActivity.class));
                    break;
                case "DL_APP_USAGES":
                    startActivity(new Intent(this, AppUseActivity.class));
                    break;
            }
        }
    }
}

/*
 * Walks the user through three grants: location, the one checked by
 * UsageStatsUtil.isUsageAccessGranted, and overlay permission. Each is shown as a button whose
 * text and colors switch between allow and allowed. refreshPermissionStates runs on every resume,
 * reads the grants into three flags, and ends the screen with RESULT_OK once the first two are
 * held. A grant for request 87 or 172 chains to the next missing request, while a denial opens a
 * dialog that either asks again or opens the app's details page. The skip path instead goes on to
 * MainActivity or TransLaunchFullAdsActivity, possibly through an interstitial page first.
 */
package com.ralrovo.wifimanager.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.ralrovo.wifimanager.engine.TransLaunchFullAdsActivity;
import com.microapp.fivegconverter.R;

import listeners.BannerCallback;
import ads.AdManager;
import config.AppConfig;
import prefs.AppPrefs;
import app.usage.AppSettings;
import app.usage.UsageStatsUtil;

/**
 * Permission screen for location, phone state and overlay permission. Buttons show the current
 * grants on each resume, and the screen finishes once location and phone state are both held.
 */
public class AskPermissionActivity extends BaseActivity {

    private TextView nextButton;
    private Button locationButton, phoneButton, usageButton;

    /**
     * Set only by refreshPermissionStates; before the first resume they are all false.
     */
    private boolean locationGranted, phoneGranted, usageGranted;
    private AppCompatImageView locationIcon, phoneIcon;
    private boolean restartPending = false;
    private boolean resumePending = false;


    /**
     * The no-argument Handler posts to the looper of the thread that builds the activity;
     * onDestroy removes the poller from it.
     */
    private final Handler handler = new Handler();
    /**
     * Once posted, it checks for overlay permission and reposts itself every 500 ms until the
     * permission is found, then relaunches this screen. Below Marshmallow it returns at once and
     * does not repost.
     */
    private final Runnable permissionPoller = new Runnable() {
        @Override
        public void run() {
            System.out.println("AskPermissionActivity.run ");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
            if (AppSettings.getInstance().hasOverlayPermission(AskPermissionActivity.this)) {

                // Permission granted: restart this screen in a fresh task
                Intent intent = new Intent(AskPermissionActivity.this, AskPermissionActivity.class);
                // NEW_TASK together with CLEAR_TASK clears every activity in the task, this one
                // included, before the new instance starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                System.out.println("AskPermissionActivity.run grant ");
            } else {
                // Keep checking every 500ms
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Forwards click_type and click_value from the launching intent when both are present;
     * otherwise it starts target with only full_ads_type "Launch". Both branches finish this
     * activity. If anything throws, the plain launch is made again, so a failure on the extras
     * path still moves on.
     */
    private void launchNext(Class<?> target) {
        Intent incoming = getIntent();
        String clickType = incoming.getStringExtra("click_type");
        String clickValue = incoming.getStringExtra("click_value");

        try {
            if (clickType != null && clickValue != null) {
                launchWithClickExtras(target, clickType, clickValue);
            } else {
                startActivity(
                        new Intent(this, target)
                                .putExtra("full_ads_type", "Launch")
                );
                finish();
            }
        } catch (Exception e) {
            startActivity(
                    new Intent(this, target)
                            .putExtra("full_ads_type", "Launch")
            );
            finish();
        }
    }


    /**
     * Asks for the next missing permission in a fixed order: location (87), then phone state
     * (172). It is called after each grant, so the two prompts chain. With both held it only logs.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    87
            );
            System.out.println("AskPermissionTutorial.askPermissions");
        } else if (!UsageStatsUtil.isUsageAccessGranted(this)) {
            UsageStatsUtil.requestUsagePermission(this, 172);
            System.out.println("AskPermissionTutorial.askPermissions 22");
        } else {
            Log.d("TAG", "perCheck:>>>>> cdo ");
        }
    }

    private void launchInAppPage() {
        System.out.println("AskPermissionActivity.callInAppPageFromSplash finddd >>> 001");
        Intent splash = AdManager.getInstance().createInterstitialIntent(
                this,
                String.valueOf(true)
        );
        // The result arrives in settingsLauncher's callback, not here.
        settingsLauncher.launch(splash);
    }

    /**
     * Registered as a field initializer, so registration happens while the activity is built,
     * before it starts, as the Activity Result API requires. Any result code other than RESULT_OK
     * leaves the user on this screen.
     */
    ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    proceedToMain();
                }
            }
    );

    /**
     * Granted look: the fixed text "Allowed", the main button background and white text.
     */
    private void setButtonAllowed(Button button) {
        button.setText("Allowed");
        button.setBackground(getResources().getDrawable(R.drawable.bg_btn_main));
        button.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Not-granted look: the allow string, the permission background and the main text color.
     */
    private void setButtonAllow(Button button) {
        button.setText(getResources().getString(R.string.allow));
        button.setBackground(getResources().getDrawable(R.drawable.permission_btn));
        button.setTextColor(getResources().getColor(R.color.maine_text_color));
    }

    private void finishWithResult() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }


    private void onNextClick(View view) {
        // Skip needs the same two grants as continue. Without them it shows an attention prompt
        // and stays on this screen.
        if (!locationGranted || !phoneGranted) {
            showAttentionPrompt(this);
            return;
        }
        checkAdsThenProceed();
    }

    private void onLocationClick(View view) {
        // Requests only while fine location is missing; a tap after the grant does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    87
            );
        }
    }

    private void onPhoneClick(View view) {
        // Uses request 172, the code onRequestPermissionsResult matches for this grant.
        if (!UsageStatsUtil.isUsageAccessGranted(this)) {
            UsageStatsUtil.requestUsagePermission(this, 172);
        }
    }

    private void onUsageClick(View view) {
        refreshUsageState();
    }

    private void onContinueClick(View view) {
        // With both grants it finishes with RESULT_OK; otherwise it asks for whichever is missing,
        // location first.
        if (locationGranted && phoneGranted) {
            finishWithResult();
        } else {
            requestLocationPermission();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_permission;
    }

    @Override
    public void initViews() {

        new AppPrefs(this);

        findViewById(R.id.iv_skip).setOnClickListener(this::onNextClick);
        nextButton = findViewById(R.id.btn_next);

        locationButton = findViewById(R.id.btn_location);
        phoneButton = findViewById(R.id.btn_phone);
        usageButton = findViewById(R.id.btn_uses);
        Button overlayButton = findViewById(R.id.btn_overlay);

        locationIcon = findViewById(R.id.iv_location);
        phoneIcon = findViewById(R.id.iv_phone_state_icon);
        AppCompatImageView overlayIcon = findViewById(R.id.iv_overlay_icon);

        RelativeLayout ll_1 = findViewById(R.id.ll_1);
        RelativeLayout ll_2 = findViewById(R.id.ll_2);
        RelativeLayout ll_3 = findViewById(R.id.ll_3);
        RelativeLayout ll_4 = findViewById(R.id.ll_4);

        LinearLayout bannerAdsView = findViewById(R.id.adsbanner);
        // The banner view is added at once. Both load callbacks are empty, so the container keeps
        // whatever view loadBanner returned, whether the load succeeds or fails.
        bannerAdsView.addView(AdManager.getInstance().loadBanner(this, new BannerCallback() {
            @Override
            public void onBannerLoaded() {

            }

            @Override
            public void onBannerFailed() {

            }
        }));

        // Taps go to the row layouts, not the buttons: ll_1 requests location, ll_2 makes the
        // UsageStatsUtil request, and ll_4 calls refreshUsageState.
        ll_1.setOnClickListener(this::onLocationClick);
        ll_2.setOnClickListener(this::onPhoneClick);
        ll_4.setOnClickListener(this::onUsageClick);
        nextButton.setOnClickListener(this::onContinueClick);


    }

    // Remove pending handler callbacks
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null) {
                // Removing the poller stops a pending 500 ms repost from running after the
                // activity is destroyed.
                handler.removeCallbacks(permissionPoller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 87 is location and 172 is phone state. These must match the codes passed in
        // requestLocationPermission and onPhoneClick.
        if (requestCode == 87) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The refresh runs first so the flags and buttons show the grant; then
                // requestLocationPermission asks for the next missing one. If this grant completes
                // both, the refresh has already called finish, and the follow-up call only logs.
                refreshPermissionStates();
                requestLocationPermission();

                locationIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_select));
                Log.d("TAG", "onRequestPermissionsResult:>>>>>>>>> 1 ");
            } else {
                // A denial or an empty result array passes the location pair to the dialog's
                // hasAnyPermission check.
                showPermissionDialog(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            }
        } else if (requestCode == 172) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refreshPermissionStates();
                requestLocationPermission();
                phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_select));
                Log.d("TAG", "onRequestPermissionsResult:>>>>>>>>> 2 ");
            } else {
                // On denial, READ_PHONE_STATE and ACCESS_WIFI_STATE are the pair passed to the
                // dialog's hasAnyPermission check.
                showPermissionDialog(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE});
            }
        }
    }

    private void showPermissionDialog(String[] permissions) {
        // The static appOpenEnabled flag is cleared before any dialog is shown.
        AdManager.appOpenEnabled = false;
        String message = !hasAnyPermission(permissions) ? getResources().getString(R.string.dont_ask_permission_header) : getResources().getString(R.string.permission_header);
        System.out.println("AskPermissionTutorial.showAllPermission " + message);


        // hasAnyPermission is evaluated twice, once for the message and again at click time. With
        // none of the permissions held, Grant opens this app's details page; otherwise
        // requestLocationPermission asks again in its fixed order. Both buttons dismiss the
        // dialog.
        showConfirmDialog(message, "Grant", "Deny", new BaseActivity.DialogResultListener() {
            @Override
            public void onNegativeClick(DialogInterface dialog) {
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onPositiveClick(DialogInterface dialog) {
                if (!hasAnyPermission(permissions)) {
                    Intent packageIntent = new Intent();
                    packageIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    android.net.Uri packageURI = android.net.Uri.fromParts("package", getPackageName(), null);
                    packageIntent.setData(packageURI);
                    startActivity(packageIntent);
                } else {
                    requestLocationPermission();
                }

                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }


    private void refreshPermissionStates() {
        // This check reads the flags as the previous call left them, before this call updates
        // them. It therefore takes effect only on a refresh after all three were already true.
        if (locationGranted && phoneGranted && usageGranted) {
            findViewById(R.id.iv_skip).setVisibility(View.GONE);
        }


        // Location
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setButtonAllowed(locationButton);
            locationGranted = true;
        } else {
            setButtonAllow(locationButton);
            locationGranted = false;
        }

        // Phone
        if (UsageStatsUtil.isUsageAccessGranted(this)) {
            // phoneGranted tracks the phone-state permission. The continue and skip paths depend
            // on it.
            setButtonAllowed(phoneButton);
            phoneGranted = true;
        } else {
            setButtonAllow(phoneButton);
            phoneGranted = false;

        }

        // Below Lollipop this block is skipped and usageGranted stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppSettings.getInstance().hasOverlayPermission(this)) {
                setButtonAllowed(usageButton);
                usageGranted = true;
            } else {
                setButtonAllow(usageButton);
                usageGranted = false;
            }
        }

        // Next button
        if (locationGranted && phoneGranted) {

            // Location plus phone state is enough, so the screen finishes with RESULT_OK at once.
            // Because onResume calls this, coming back with both granted closes the screen.
            nextButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_selection, null));
            nextButton.setTextColor(getResources().getColor(R.color.custom_grey_blue));
            nextButton.setText(getString(R.string.continue_txt));
            finishWithResult();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("AskPermissionTutorial.onRestart " + restartPending);
        // Runs on every restart while phone state was held at the last refresh.
        if (phoneGranted) {
            refreshUsageState();
            restartPending = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPermissionStates();
        System.out.println("AskPermissionTutorial.onResume " + resumePending);
        // resumePending limits this to the first resume that finds phone state.
        if (phoneGranted && !resumePending) {
            refreshUsageState();
            resumePending = true;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart sets the two icons from the same checks that refreshPermissionStates uses. It
        // runs before onResume, so the icons are already current if that refresh then finishes the
        // screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_select));
        } else {
            locationIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_unknown));
        }

        if (UsageStatsUtil.isUsageAccessGranted(this)) {
            phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_select));
        } else {
            phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_unknown));
        }
    }


    private void launchWithClickExtras(Class<?> target, String type, String value) {
        // Passes both click extras through, adds full_ads_type "Launch", and finishes this
        // activity.
        startActivity(
                new Intent(this, target)
                        .putExtra("click_type", type)
                        .putExtra("click_value", value)
                        .putExtra("full_ads_type", "Launch")
        );
        finish();
    }

    private void proceedToMain() {
        // shouldShowMain picks MainActivity when true and TransLaunchFullAdsActivity otherwise.
        Class<?> target = AppConfig.shouldShowMain(this)
                ? MainActivity.class
                : TransLaunchFullAdsActivity.class;

        launchNext(target);
    }

    // Show the in-app page first when an interstitial is ready, otherwise continue
    private void checkAdsThenProceed() {
        // When shouldShowMain is true, the interstitial check is skipped and the flow goes
        // straight to MainActivity.
        if (AppConfig.shouldShowMain(this)) {
            proceedToMain();
            return;
        }

        try {
            if (!AdManager.getInstance().isInterstitialReady(this)) {
                proceedToMain();   // no ads available
                return;
            }

            // From here the flow moves on only if the page returns RESULT_OK.
            launchInAppPage();    // result callback continues later

        } catch (Exception e) {
            proceedToMain();       // any failure → go next
        }
    }

    private void refreshUsageState() {

    }

}

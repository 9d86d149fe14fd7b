/*
 * Settings screen for the phone-use feature: a switch whose state is stored through SettingsStore,
 * and a seek bar that stores an hour count of up to 24. initViews builds the views and shows the
 * feature section only on Lollipop or later. The switch handler writes the flag, shows or hides
 * the seek bar, and opens usage access settings when the switch is turned on without access.
 * onResume compares the switch with the actual access state each time the screen returns.
 */
package com.ralrovo.wifimanager.activities;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.ralrovo.wifimanager.appusages.UsageManager;
import com.microapp.fivegconverter.R;

import ads.AdManager;
import app.analytics.AnalyticsKt;

public class AppUsesSettingActivity extends BaseActivity {

    private SeekBar hoursSeekBar;
    private LinearLayout seekContainer;
    private TextView progressText;
    /**
     * Last progress read in onProgressChanged, where it is also saved to settings straight away.
     */
    private int selectedHours;


    private SwitchCompat usageSwitch;
    private app.settings.SettingsStore settingsManager;

    private void onUsageSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        // The static appOpenEnabled flag is cleared on every toggle, whether it turns the switch
        // on or off.
        AdManager.appOpenEnabled = false;
        if (isChecked) {
            AnalyticsKt.logEvent(this, "FIRBASE_APPUSES_SETTING_SWITCH_ON");
            // Turning the switch on without access opens usage access settings but still stores
            // true. onResume clears the flag again if the user comes back without granting.
            if (!UsageManager.hasUsageAccess()) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
            settingsManager.setPhoneUseChecked(true);
            seekContainer.setVisibility(View.VISIBLE);
            hoursSeekBar.setVisibility(View.VISIBLE);
        } else {
            AnalyticsKt.logEvent(this, "FIRBASE_APPUSES_SETTING_SWITCH_OFF");
            settingsManager.setPhoneUseChecked(false);
            seekContainer.setVisibility(View.GONE);
            hoursSeekBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_setting;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Must be assigned here: onResume and the switch handler both read it.
        settingsManager = new app.settings.SettingsStore(this);

        findViewById(R.id.softwareupdate).setVisibility(View.GONE);

        LinearLayout nativeAdLayout = findViewById(R.id.ads_layout);
        View nativeAd = getNativeView();
        nativeAdLayout.addView(nativeAd);
        // Below Lollipop the usage views are never looked up and their fields stay null; onResume
        // repeats this version check before it touches them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.appUses).setVisibility(View.VISIBLE);

            hoursSeekBar = findViewById(R.id.seekbar);
            seekContainer = findViewById(R.id.seekLL);

            usageSwitch = findViewById(R.id.toggleButton2);
            // The switch's checked state is not set here; onResume sets it from the access state
            // and the stored flag.
            usageSwitch.setOnCheckedChangeListener((compoundButton, b) -> onUsageSwitchChanged(compoundButton, b));

            boolean phoneUse = settingsManager.isPhoneUseChecked();
            if (!phoneUse) {
                seekContainer.setVisibility(View.GONE);
                hoursSeekBar.setVisibility(View.GONE);
            }
            progressText = findViewById(R.id.progress_text);
            // setMin exists only from API 26; older versions keep the default minimum of 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                hoursSeekBar.setMin(1);
            }
            hoursSeekBar.setProgress(settingsManager.getPhoneUsageTimer());
            // The label is built from the current progress. For example, a stored 5 shows "5Hrs of
            // use".
            progressText.setText(hoursSeekBar.getProgress() + "Hrs of use");
            hoursSeekBar.setMax(24);

            hoursSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Reads getProgress instead of the progress argument. Each change made after
                    // this listener is attached is saved immediately, whether it came from the
                    // user or from code.
                    selectedHours = seekBar.getProgress();
                    progressText.setText(seekBar.getProgress() + "Hrs of use");
                    settingsManager.setPhoneUsageTimer(selectedHours);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            findViewById(R.id.appUses).setVisibility(View.GONE);

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up navigation closes the screen; the item still goes on to super.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On every resume without usage access, the switch and the stored flag are turned off. With
     * access, the switch shows the stored flag, so a user who turned it off keeps it off.
     * setChecked fires the handler only when the state changes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!UsageManager.hasUsageAccess()) {
                usageSwitch.setChecked(false);
                settingsManager.setPhoneUseChecked(false);
                seekContainer.setVisibility(View.GONE);
                hoursSeekBar.setVisibility(View.GONE);
            } else if (settingsManager.isPhoneUseChecked()) {
                usageSwitch.setChecked(true);
                settingsManager.setPhoneUseChecked(true);
                seekContainer.setVisibility(View.VISIBLE);
                hoursSeekBar.setVisibility(View.VISIBLE);
            }
        }

    }


}

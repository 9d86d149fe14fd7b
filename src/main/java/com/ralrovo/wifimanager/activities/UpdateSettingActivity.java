/*
 * Settings screen for an auto-update switch and a choice of five update intervals, persisted
 * through SettingsStore. On start, the saved switch state decides whether the radio group is
 * shown, and the saved position (0 to 4) decides which radio is checked. Toggling the switch
 * writes the flag, shows or hides the group and re-checks the saved radio. Each radio click writes
 * its position together with an interval in milliseconds. onStop re-checks the radio that matches
 * the stored position.
 */
package com.ralrovo.wifimanager.activities;

import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.microapp.fivegconverter.R;

import app.analytics.AnalyticsKt;
import app.settings.SettingsStore;

public class UpdateSettingActivity extends BaseActivity {

    private SettingsStore settingsStore;
    private RadioGroup radioGroup;
    private RadioButton dailyRadio, twoDaysRadio, fiveDaysRadio, fifteenDaysRadio, monthlyRadio;

    /**
     * Last position read from the store: 0 daily, 1 two days, 2 five days, 3 fifteen days, 4
     * monthly, matching the radio handlers below.
     */
    private int selectedIndex;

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

        // Only the softwareupdate section of this layout is shown, and the appUses section is
        // hidden.
        findViewById(R.id.softwareupdate).setVisibility(View.VISIBLE);
        findViewById(R.id.appUses).setVisibility(View.GONE);
        settingsStore = new SettingsStore(this);

        LinearLayout nativeAds=findViewById(R.id.ads_layout);
        // The native ad view supplied by BaseActivity is appended to the ads container.
        View adView=getNativeView();

        nativeAds.addView(adView);

        SwitchCompat toggleButton = findViewById(R.id.toggleButton);
        dailyRadio = findViewById(R.id.radioButton1);
        twoDaysRadio = findViewById(R.id.radioButton);
        fiveDaysRadio = findViewById(R.id.radioButton2);
        fifteenDaysRadio = findViewById(R.id.radioButton3);
        monthlyRadio = findViewById(R.id.radioButton4);
        radioGroup = findViewById(R.id.radioGroup);

        // When enabled, the stored position picks the radio to check, and a value outside 0 to 4
        // matches no case, so no radio is checked. When disabled, the group is hidden.
        boolean isChecked = settingsStore.isChecked();
        if (isChecked) {
            radioGroup.setVisibility(View.VISIBLE);
            selectedIndex = settingsStore.getSelectedPosition();
            System.out.println("ActivitySetting here is RadioButton " + selectedIndex);
            switch (selectedIndex) {
                case 0:
                    dailyRadio.setChecked(true);
                    break;
                case 1:
                    twoDaysRadio.setChecked(true);
                    break;
                case 2:
                    fiveDaysRadio.setChecked(true);
                    break;
                case 3:
                    fifteenDaysRadio.setChecked(true);
                    break;
                case 4:
                    monthlyRadio.setChecked(true);
                    break;
            }
        } else {
            radioGroup.setVisibility(View.GONE);
        }

        // The switch is set before its listener is attached below, so restoring the saved state
        // does not run onAutoUpdateToggled, which would log an event and write to the store.
        toggleButton.setChecked(isChecked);
        System.out.println("ActivitySetting here is preference value " + isChecked);

        // Handlers
        toggleButton.setOnCheckedChangeListener(this::onAutoUpdateToggled);
        // Radios use click listeners rather than a group check-change listener. As a result, the
        // programmatic setChecked calls in initViews, onStop and the toggle handler do not write
        // to the store.
        dailyRadio.setOnClickListener(this::onDailyClick);
        twoDaysRadio.setOnClickListener(this::onTwoDaysClick);
        fiveDaysRadio.setOnClickListener(this::onFiveDaysClick);
        fifteenDaysRadio.setOnClickListener(this::onFifteenDaysClick);
        monthlyRadio.setOnClickListener(this::onMonthlyClick);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The radio matching the stored position, which radio clicks write, is re-checked.
        selectedIndex = settingsStore.getSelectedPosition();
        switch (selectedIndex) {
            case 0:
                dailyRadio.setChecked(true);
                break;
            case 1:
                twoDaysRadio.setChecked(true);
                break;
            case 2:
                fiveDaysRadio.setChecked(true);
                break;
            case 3:
                fifteenDaysRadio.setChecked(true);
                break;
            case 4:
                monthlyRadio.setChecked(true);
                break;
        }
    }

    // --- Handlers ---

    private void onAutoUpdateToggled(CompoundButton buttonView, boolean isChecked) {
        // Switching on writes the flag, shows the group and checks the radio for the stored
        // position. Switching off hides the group and writes false, but leaves the stored position
        // and interval as they were.
        if (isChecked) {
            AnalyticsKt.logEvent(this, "FIRBASE_SOFTWARE_SETTING_SWITCH_ON");
            settingsStore.setChecked(true);
            radioGroup.setVisibility(View.VISIBLE);
            selectedIndex = settingsStore.getSelectedPosition();
            System.out.println("ActivitySetting here is RadioButton " + selectedIndex);

            switch (selectedIndex) {
                case 0:
                    dailyRadio.setChecked(true);
                    break;
                case 1:
                    twoDaysRadio.setChecked(true);
                    break;
                case 2:
                    fiveDaysRadio.setChecked(true);
                    break;
                case 3:
                    fifteenDaysRadio.setChecked(true);
                    break;
                case 4:
                    monthlyRadio.setChecked(true);
                    break;
            }
        } else {
            AnalyticsKt.logEvent(this, "FIRBASE_SOFTWARE_SETTING_SWITCH_OFF");
            radioGroup.setVisibility(View.GONE);
            settingsStore.setChecked(false);
        }
    }

    /**
     * Position 0 is stored with 24*60*60*1000 = 86,400,000 ms.
     */
    private void onDailyClick(View v) {
        settingsStore.setSelectedPosition(0);
        settingsStore.setTimeKey(24 * 60 * 60 * 1000L);
        AnalyticsKt.logEvent(this, "FIRBASE_SOFTWARE_SETTING_RADIO_DAILY");
    }

    /**
     * Position 1 is stored with 172,800,000 ms.
     */
    private void onTwoDaysClick(View v) {
        settingsStore.setSelectedPosition(1);
        settingsStore.setTimeKey(2 * 24 * 60 * 60 * 1000L);
        AnalyticsKt.logEvent(this, "FIRBASE_SOFTWARE_SETTING_RADIO_2_DAYS");
    }

    /**
     * Position 2 is stored with 432,000,000 ms.
     */
    private void onFiveDaysClick(View v) {
        settingsStore.setSelectedPosition(2);
        settingsStore.setTimeKey(5 * 24 * 60 * 60 * 1000L);
        AnalyticsKt.logEvent(this, "FIRBASE_SOFTWARE_SETTING_RADIO_5_DAYS");
    }

    /**
     * Position 3 is stored with 1,296,000,000 ms.
     */
    private void onFifteenDaysClick(View v) {
        settingsStore.setSelectedPosition(3);
        settingsStore.setTimeKey(15 * 24 * 60 * 60 * 1000L);
        AnalyticsKt.logEvent(this, "FIRBASE_SOFTWARE_SETTING_RADIO_15_DAYS");
    }

    /**
     * 30*24*60*60 = 2,592,000 is computed in int, and the final *1000L makes the product long.
     * That matters because the result, 2,592,000,000 ms, exceeds the int maximum of 2,147,483,647.
     */
    private void onMonthlyClick(View v) {
        settingsStore.setSelectedPosition(4);
        settingsStore.setTimeKey(30 * 24 * 60 * 60 * 1000L);
        AnalyticsKt.logEvent(this, "FIRBASE_SOFTWARE_SETTING_RADIO_MONTHLY");
    }

    // --- End Handlers ---
}

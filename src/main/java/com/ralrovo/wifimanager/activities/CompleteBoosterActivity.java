/*
 * Ends the RAM booster flow. It shows the memory-used percentage and the available RAM that
 * NetworkUtils reports for this context when the screen is built, under a toolbar whose back arrow
 * closes the screen.
 */
package com.ralrovo.wifimanager.activities;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.microapp.fivegconverter.R;

import app.settings.NetworkUtils;

/** The screen the RAM booster ends on: the memory now in use and free. */
public class CompleteBoosterActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_complete_booster;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The back arrow only finishes this screen and starts nothing else.
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_memory_used)).setText(
                getString(R.string.memory_used, NetworkUtils.getMemoryUsagePercent(this)));
        ((TextView) findViewById(R.id.tv_memory_free)).setText(NetworkUtils.getAvailableRamText(this));
        ((LinearLayout) findViewById(R.id.adsBanner)).addView(getBannerView());
    }
}

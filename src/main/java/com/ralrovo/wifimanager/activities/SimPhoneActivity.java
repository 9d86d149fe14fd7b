/*
 * Hosts either the phone-details or the SIM-details fragment under a shared toolbar and banner,
 * chosen by the KEY_WHERE extra. Callers use start to set that extra, and initViews reads it back
 * to set the title and swap the matching fragment into frame_container.
 */
package com.ralrovo.wifimanager.activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.microapp.fivegconverter.R;

import app.update.PhoneDetailsFragment;
import app.update.SimDetailsFragment;

public class SimPhoneActivity extends BaseActivity {

    private TextView titleView;

    private void showPhoneDetails() {
        PhoneDetailsFragment phoneDetailsFragment = new PhoneDetailsFragment();
        // replace removes any fragment already in the container, so only one details view is shown
        // at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, phoneDetailsFragment).commit();
    }

    private void showSimDetails() {
        SimDetailsFragment simDetailsFragment = new SimDetailsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, simDetailsFragment).commit();
    }

    /**
     * Any where value other than "KEY_TYPE_PHONE", including null, leads to the SIM view.
     */
    public static void start(Context context, String where) {
        Intent starter = new Intent(context, SimPhoneActivity.class);
        starter.putExtra("KEY_WHERE", where);
        context.startActivity(starter);
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String where = getIntent().getStringExtra("KEY_WHERE");
        Log.d("TAG", "initialize: " + where);
        // With the constant on the left, a missing extra (null) falls through to the SIM branch
        // instead of throwing.
        if ("KEY_TYPE_PHONE".equals(where)) {
            titleView.setText(getResources().getString(R.string.phone_details_title));
            showPhoneDetails();
        } else {
            titleView.setText(getResources().getString(R.string.sim_details_title));
            showSimDetails();
        }
        LinearLayout adBannerContainer = findViewById(R.id.adsbanner);
        adBannerContainer.addView(getBannerView());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this activity and returns to whatever opened it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sim_phone;
    }

}

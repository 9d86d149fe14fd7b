package com.ralrovo.wifimanager.engine;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrovo.wifimanager.activities.MainActivity;

import ads.AdManager;
import extras.ClickExtras;

/**
 * Shows the launch's full-screen ad, then opens the dashboard with the click data the app was
 * started with.
 */
public class TransLaunchFullAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().showFullAds(this, true);
        startActivity(new Intent(this, MainActivity.class)
                .putExtra("click_type", getIntent().getStringExtra("click_type"))
                .putExtra("click_value", getIntent().getStringExtra("click_value"))
                .putExtra(ClickExtras.getInstance().key, ClickExtras.getInstance().value));
        finish();
    }
}

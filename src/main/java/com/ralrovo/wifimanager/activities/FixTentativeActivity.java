/*
 * Two-tab screen whose TabLayout and ViewPager follow each other, with pages supplied by
 * MainPagerAdapter. The tab titles show the sizes of two lists read from SettingsStore,
 * getUpdateArray for the first tab and getVariesArray for the second, and are set only when both
 * are non-null. Selecting a tab moves the pager, logs an analytics event for that page and
 * requests an interstitial. A result with code 74, RESULT_OK and either expected extra sets a new
 * adapter and reads the counts again.
 */
package com.ralrovo.wifimanager.activities;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.microapp.fivegconverter.R;

import app.adapter.MainPagerAdapter;
import app.analytics.AnalyticsKt;
import app.settings.SettingsStore;

import java.util.ArrayList;

public class FixTentativeActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager pager;
    /**
     * Hold the last lists read from the store; they start empty and are replaced only when both
     * stored lists are non-null.
     */
    private ArrayList<String> fixUpdates;
    private ArrayList<String> tentativeUpdates;

    private SettingsStore updateRepository;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fix_tentative;
    }

    @Override
    public void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        updateRepository = new SettingsStore(FixTentativeActivity.this);

        fixUpdates = new ArrayList<>();
        tentativeUpdates = new ArrayList<>();


        tabLayout = findViewById(R.id.tab_layout);
        // Exactly two tabs are added to match the two pages the adapter is given; the getTabAt(0)
        // and getTabAt(1) calls below depend on this.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        pager = findViewById(R.id.pager);
        LinearLayout adsRootView = findViewById(R.id.adsbanner);
        adsRootView.addView(getBannerView());


        //Adding onTabSelectedListener to swipe views
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // The page-change listener above moves the tabs when the user swipes; this listener does
        // the reverse, and also logs the page and requests an ad.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
                // Position 0 logs the fix page event, and any other position logs the tentative
                // page event.
                if (tab.getPosition() == 0) {
                    AnalyticsKt.logEvent(FixTentativeActivity.this, "FIREBASE_FIX_PAGE");
                } else {
                    AnalyticsKt.logEvent(FixTentativeActivity.this, "FIREBASE_TENTAIVE_PAGE");
                }
                showInterstitial();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), 2);

        //Adding adapter to pager
        pager.setAdapter(adapter);
        // If either stored list is null, the tabs keep newTab's empty text and the fields keep
        // their empty lists.
        if (updateRepository.getVariesArray() != null && updateRepository.getUpdateArray() != null) {
            fixUpdates = updateRepository.getUpdateArray();
            tentativeUpdates = updateRepository.getVariesArray();

            // For example, three items in the update list make the first tab read the fix_update
            // string followed by (3).
            tabLayout.getTabAt(0).setText(getString(R.string.fix_update) + "(" + fixUpdates.size() + ")");
            tabLayout.getTabAt(1).setText(getString(R.string.tentative_update) + "(" + tentativeUpdates.size() + ")");
            tabLayout.getTabAt(0).select();
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 74 with RESULT_OK is handled, and either extra leads to the same
        // refresh.
        if (requestCode == 74 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("isUninstalled")) {
                refreshTabTitles();
            } else if (data != null && data.hasExtra("isFromUpdate")) {
                refreshTabTitles();
            }
        }
    }

    /**
     * Sets a new adapter on the pager and recomputes the titles the same way initViews does, but
     * without selecting tab 0.
     */
    private void refreshTabTitles() {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), 2);
        pager.setAdapter(adapter);
        if (updateRepository.getVariesArray() != null && updateRepository.getUpdateArray() != null) {
            fixUpdates = updateRepository.getUpdateArray();
            tentativeUpdates = updateRepository.getVariesArray();
            tabLayout.getTabAt(0).setText(getString(R.string.fix_update) + "(" + fixUpdates.size() + ")");
            tabLayout.getTabAt(1).setText(getString(R.string.tentative_update) + "(" + tentativeUpdates.size() + ")");
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            // Up finishes the activity directly, while DeviceDetailsActivity and IpInfoActivity go
            // through onBackPressed.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

/*
 * Shows per-app data usage for a period chosen in a spinner, or a permission panel when usage
 * access is missing. init looks up the views, wires the spinner and then calls updateViewState,
 * which picks the visible layout and, with access, asks a presenter from UsageManager to load
 * period 0. The presenter reports back through the UsageDisplay callbacks: onLoadStarted hides the
 * list behind a progress bar, onDataLoaded sorts the list and fills the adapter, and
 * onLoadFinished shows the list again. A return from usage access settings (request 133), or a
 * grant for request 171, leads back to updateViewState.
 */
package com.ralrovo.wifimanager.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovo.wifimanager.appusages.UsageManager;
import com.microapp.fivegconverter.R;

import app.adapter.AppUsageAdapter;
import app.analytics.AnalyticsKt;

import java.util.Collections;
import java.util.List;

import app.usage.AppUsage;
import app.usage.UsageDisplay;
import app.usage.UsageStatsUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AppUseActivity extends BaseActivity implements UsageDisplay, AdapterView.OnItemSelectedListener {
    private RecyclerView recyclerView;
    private TextView noDataView;
    private RelativeLayout refreshLayout;
    /**
     * Index of the last spinner choice, handed to the adapter along with each loaded list in
     * onDataLoaded.
     */
    private int selectedPosition;
    private AppUsageAdapter adapter;
    private ProgressBar progressBar;
    private AppCompatSpinner spinner;
    /**
     * parentLayout holds the data views and permissionLayout the request panel; every branch of
     * updateViewState leaves exactly one of them visible.
     */
    private RelativeLayout parentLayout, permissionLayout;
    private TextView applyPermissionButton;
    /**
     * The arguments are swapped in Long.compare so larger totals come first: for totals 500 and
     * 200, compare(200, 500) is negative and the 500 entry sorts ahead. Long.compare also avoids
     * the overflow that subtracting two longs and casting to int could hit.
     */
    private static int compareByTotalDesc(AppUsage a, AppUsage b) {
        return Long.compare(b.totalBytes, a.totalBytes);
    }

    private void onOpenSettingsClick(View view) {
        openUsageAccessSettings();
    }

    private void onRequestPermissionClick(View view) {
        // Request code 171 is the one onRequestPermissionsResult checks for.
        UsageStatsUtil.requestUsagePermission(this, 171);
    }

    private void openUsageAccessSettings() {
        try {
            // Code 133 is matched in onActivityResult, which rechecks access when the user comes
            // back. If no activity handles this settings action, startActivityForResult throws;
            // the exception is only printed and the screen stays as it was.
            this.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 133);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes. If both access checks pass, the list is shown and period 0 is loaded. If
     * UsageStatsUtil reports access but UsageManager does not, the panel's button opens usage
     * access settings. If there is no access at all, the button makes the permission request. The
     * button listener is rebound on each call, so the most recent state decides what a tap does.
     */
    private void updateViewState() {
        // When permission is granted, show main layout
        if (UsageStatsUtil.isUsageAccessGranted(this)) {
            spinner.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.VISIBLE);
            permissionLayout.setVisibility(View.GONE);
            if (UsageManager.hasUsageAccess()) {
                // Period 0 is the index of the first spinner entry; each call creates a new
                // presenter bound to this activity.
                UsageManager.getInstance().createPresenter(this).setPeriod(0);
            } else {
                parentLayout.setVisibility(View.GONE);
                permissionLayout.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                applyPermissionButton.setOnClickListener(v -> onOpenSettingsClick(v));
            }

        }
        // When not granted, show the permission layout
        else {
            spinner.setVisibility(View.GONE);
            parentLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.VISIBLE);
            applyPermissionButton.setOnClickListener(v -> onRequestPermissionClick(v));
        }
    }

    /**
     * Uses the dont_ask_permission_header text when hasAnyPermission reports false. Positive then
     * opens this app's details page; otherwise it asks for the phone permissions again with request 171.
     */
    private void showPermissionDialog(String[] permissions) {
        showConfirmDialog(
                !hasAnyPermission(permissions) ? getResources().getString(R.string.dont_ask_permission_header) : getResources().getString(R.string.permission_header),
                "Grant",
                "Deny",
                new BaseActivity.DialogResultListener() {
                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        if (dialog != null)
                            dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        // hasAnyPermission is checked again at click time instead of reusing the
                        // value used for the message.
                        if (!hasAnyPermission(permissions)) {
                            Intent packageIntent = new Intent();
                            packageIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri packageURI = Uri.fromParts("package", getPackageName(), null);
                            packageIntent.setData(packageURI);
                            startActivity(packageIntent);
                        } else {
                            UsageStatsUtil.requestUsagePermission(
                                    AppUseActivity.this
                                    , 171);
                        }

                        if (dialog != null)
                            dialog.dismiss();
                    }
                }
        );
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_appuse;
    }

    /**
     * Assigns every view field that updateViewState and the UsageDisplay callbacks use, so it must
     * run after the layout is set and before any load can report back.
     */
    private void init() {
        recyclerView = findViewById(R.id.recycler);
        noDataView = findViewById(R.id.tvNoData);
        refreshLayout = findViewById(R.id.refreshLayout);
        adapter = new AppUsageAdapter(this);
        spinner = findViewById(R.id.spinner);
        progressBar = findViewById(R.id.progress_bar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        parentLayout = findViewById(R.id.parentRL);
        permissionLayout = findViewById(R.id.permission_layout);
        applyPermissionButton = findViewById(R.id.btn_apply_permission);

        // The indices of the duration array entries are the period values that onItemSelected
        // passes to setPeriod.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, getResources().getStringArray(R.array.duration));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);

        updateViewState();
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        LinearLayout container = findViewById(R.id.adsBanner);
        // The banner view is added before init runs; init does not depend on it.
        View bannerAd = getBannerView();
        container.addView(bannerAd);
        init();
    }

    @Override
    public void onLoadStarted() {
        // The whole list container is hidden while loading so the progress bar shows alone.
        refreshLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoaded(List<AppUsage> apps, long totalBytes, int dataType) {
        // An empty list hides the list, the recycler and the progress bar and shows the no-data
        // text. A non-empty list leaves the progress bar for onLoadFinished to hide.
        if (apps.size() > 0) {
            // Sorts the caller's list in place, largest total first, before the adapter gets it.
            Collections.sort(apps, (a, b) -> compareByTotalDesc(a, b));
            refreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.updateData(apps, totalBytes, selectedPosition);
            noDataView.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished() {
        // Shows refreshLayout whatever onDataLoaded did; the recycler's own visibility stays as
        // onDataLoaded left it.
        refreshLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the return from usage access settings triggers a recheck. resultCode is ignored,
        // and the access state is read again instead.
        if (requestCode == 133) {
            updateViewState();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stored first so the next onDataLoaded gives the adapter this position. The same index is
        // the period passed to a new presenter.
        selectedPosition = position;
        UsageManager.getInstance().createPresenter(this).setPeriod(position);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_setting:
                // Logs an analytics event, opens the settings screen, and only then calls
                // showInterstitial.
                AnalyticsKt.logEvent(this, "FIRBASE_APPUSES_SETTING");
                startActivity(new Intent(this, AppUsesSettingActivity.class));
                showInterstitial();
                break;
        }
        // Every item falls through to super, including home after finish has been called.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 171) {
            // Only index 0 of grantResults is read. An empty array, as with an interrupted
            // request, is treated like a denial and opens the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateViewState();
            } else {
                showPermissionDialog(new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

/*
 * Shows a memory-usage screen that animates a counter, lists a small shuffled set of launchable
 * installed apps and lets the user start the adapter's process chain. initViews picks the path:
 * within 60 seconds of the last saved scan it goes straight to CompleteBoosterActivity; otherwise
 * it starts a TickerTask on a Timer and loads the app list in AppLoadTask. The optimize button
 * stays disabled until the ticker shows its final value, and a click only acts once the task has
 * built the adapter. The time saved on click is what isScanCooldownExpired reads on the next
 * visit.
 */
package com.ralrovo.wifimanager.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.microapp.fivegconverter.R;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import app.adapter.ProcessKillAdapter;
import app.analytics.AnalyticsKt;
import animator.CustomItemAnimator;
import prefs.AppPrefs;
import app.settings.AppEntry;
import app.settings.NetworkUtils;
import app.settings.RunningAppsLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class RAMActivity extends BaseActivity implements View.OnClickListener {

    private RunningAppsLoader runningAppsLoader;
    private AppPrefs appPrefs;
    private ArrayList<ApplicationInfo> apps;
    private ActivityManager activityManager;
    private ProcessKillAdapter adapter;
    private Button optimizeButton;
    private TickerView tickerView;
    private RecyclerView listView;
    /**
     * Counter shared by the ticker animation; nextTick returns it and then increments it, so the
     * values shown run 1, 2, 3 and so on across every posted runnable.
     */
    private int tickCount = 1;

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        LinearLayout adsBannerLayout = findViewById(R.id.adsBanner);
        adsBannerLayout.addView(getBannerView());

        appPrefs = new AppPrefs(this);
        runningAppsLoader = new RunningAppsLoader(this);
        activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        tickerView = findViewById(R.id.seekArcProgress2);
        optimizeButton = findViewById(R.id.btnoptimizeSaver);
        NetworkUtils.getAvailableRamText(this);

        optimizeButton.setTextColor(getResources().getColor(R.color.maine_text_color));
        optimizeButton.setBackground(getResources().getDrawable(R.drawable.permission_btn));
        // Disabled here and enabled only by TickerTask after 30 steps, so the user cannot optimize
        // before the animation ends.
        optimizeButton.setEnabled(false);
        optimizeButton.setClickable(false);

        listView = findViewById(R.id.listView);
        optimizeButton.setOnClickListener(this);
        // Only a scan older than one minute runs the animation and app loading again.
        if (isScanCooldownExpired()) {
            int memoryUsage = NetworkUtils.getMemoryUsagePercent(this);
            tickerView.setCharacterLists(TickerUtils.provideNumberList());
            TickerTask tickerTask = new TickerTask(memoryUsage);
            timer = new Timer();
            // Fires TickerTask at once and then every 1000 ms until the task cancels itself.
            timer.scheduleAtFixedRate(tickerTask, 0, 1000);
            // Loads apps off the main thread; the adapter exists only after onPostExecute, which
            // is why onClick checks it for null.
            new AppLoadTask().execute("init");
            System.out.println("RAMActivity.initialize isFive ");
        } else {
            System.out.println("RAMActivity.initialize");
            // Within the cooldown this screen closes itself and the completion screen opens
            // instead.
            finishAndShowComplete();
        }
    }

    /**
     * Keeps only apps that have a launch intent, so services and libraries without a launcher
     * entry drop out; the order of the input list is kept.
     */
    private ArrayList<ApplicationInfo> filterLaunchableApps(ArrayList<ApplicationInfo> appList) {
        ArrayList<ApplicationInfo> filteredList = new ArrayList<>();
        for (ApplicationInfo appInfo : appList) {
            try {
                if (getPackageManager().getLaunchIntentForPackage(appInfo.packageName) != null) {
                    filteredList.add(appInfo);
                    System.out.println("<<< applist Size" + filteredList.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filteredList;
    }

    public void finishAndShowComplete() {
        finish();
        startActivity(new Intent(this, CompleteBoosterActivity.class));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnoptimizeSaver) {
            AnalyticsKt.logEvent(this, "FIREBASE_RAM_OPTIMIZER_BTN");
            if (adapter != null) {
                // Recorded before the chain starts, so reopening within 60 seconds goes straight
                // to the completion screen.
                saveScanTime();
                adapter.startProcessChain();
                // Disabled again so the chain cannot be started twice from this screen.
                optimizeButton.setEnabled(false);
                optimizeButton.setClickable(false);
            }
        }
    }

    /**
     * Kept so onDestroy can cancel it; it is assigned only when the cooldown has expired, hence
     * the null check there.
     */
    private Timer timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    // Counts the ticker up for 30 steps, then shows the target value and enables the button.
    class TickerTask extends TimerTask {
        /**
         * Final value displayed, the memory-usage percent read in initViews.
         */
        private final int target;
        /**
         * Step count shared by every chain this task posts; a chain that finds it at 30 stops
         * without incrementing, and all run on the main thread, so it never passes 30 and every
         * later chain stops as well.
         */
        private int ticks = 0;

        TickerTask(int target) {
            this.target = target;
        }

        @Override
        public void run() {
            // Timer callbacks run on a background thread, so the UI work is posted to the main
            // looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ticks == 30) {
                        tickerView.setText(target + "");
                        // Resolves to TimerTask.cancel on the enclosing TickerTask, since Runnable
                        // has no cancel, which stops further timer runs.
                        cancel();
                        optimizeButton.setTextColor(getResources().getColor(R.color.toolbar_text_color));
                        optimizeButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_tutorial));
                        optimizeButton.setEnabled(true);
                        optimizeButton.setClickable(true);
                    } else {
                        tickerView.setText(nextTick() + "");
                        // Reposts itself every 500 ms; each timer firing before cancellation
                        // starts another such chain, all advancing the same ticks and tickCount.
                        handler.postDelayed(this, 500);
                        ticks++;
                    }
                }
            }, 100);
        }
    }

    private int nextTick() {
        return tickCount++;
    }

    private boolean isScanCooldownExpired() {
        long lastScan = appPrefs.getLastScanTime();
        return System.currentTimeMillis() - lastScan > 60000;
    }

    /**
     * Restarts each running package except the three listed names through
     * ActivityManager.restartPackage, then reads the running list and available memory again to
     * derive how many apps went away and how much memory was gained.
     */
    private void killBackgroundApps() {
        ArrayList<AppEntry> entries = runningAppsLoader.getRunningApps();
        long initialMemory = NetworkUtils.getAvailMemory(this);
        for (AppEntry entry : entries) {
            if (!entry.getName().equals("system") &&
                    !entry.getName().equals("com.android.phoe") &&
                    !entry.getName().equals("com.phonebooster.ramusage")) {
                activityManager.restartPackage(entry.getName());
            }
        }

        ArrayList<AppEntry> remainingEntries = runningAppsLoader.getRunningApps();
        int killedCount = entries.size() - remainingEntries.size();
        long finalMemory = NetworkUtils.getAvailMemory(this);
        // Dividing by 1048576 (1024 × 1024) turns bytes into MB; for example, a gain of 52428800
        // bytes gives 50.
        long freedMemory = (finalMemory - initialMemory) / 1048576L; // Convert to MB
    }

    private class AppLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... commands) {
            String command = commands[0];
            // Uses contains rather than equals, so any command string that includes "init" takes
            // this branch.
            if (command.contains("init")) {
                System.out.println("FetchRunningAppInfo.doInBackground above M");
                PackageManager pm = getPackageManager();
                ArrayList<ApplicationInfo> appList = (ArrayList<ApplicationInfo>) pm.getInstalledApplications(PackageManager.GET_META_DATA);
                ArrayList<ApplicationInfo> filteredApps = filterLaunchableApps(appList);
                apps = pickRandomApps(filteredApps);
            } else if (command.contains("kill_apps")) {
                // Above Marshmallow this branch only logs; killBackgroundApps runs only on M and
                // earlier.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    System.out.println("FetchRunningAppInfo.doInBackground");
                } else {
                    killBackgroundApps();
                }
            }
            // The command is passed through to onPostExecute, which builds the list the same way
            // whatever it is.
            return commands[0];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LinearLayoutManager layoutManager = new LinearLayoutManager(RAMActivity.this);
            listView.setLayoutManager(layoutManager);
            listView.getItemAnimator().setRemoveDuration(2000L);
            listView.getItemAnimator().setMoveDuration(2000L);
            listView.getItemAnimator().setAddDuration(2000L);

            CustomItemAnimator animator = new CustomItemAnimator();
            // apps is written in doInBackground and read here after it finishes, so for "init" it
            // holds the picked apps.
            adapter = new ProcessKillAdapter(apps, RAMActivity.this);
            listView.setItemAnimator(animator);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Takes at most the first 12 apps in the given order and shuffles only those, so which apps
     * appear is fixed and just their order varies; with 5 apps all 5 come back reordered, and an
     * empty input gives an empty list.
     */
    private ArrayList<ApplicationInfo> pickRandomApps(ArrayList<ApplicationInfo> appList) {
        ArrayList<ApplicationInfo> randomApps = new ArrayList<>();
        for (int i = 0; i < 12 && i < appList.size(); i++) {
            randomApps.add(appList.get(i));
        }
        Collections.shuffle(randomApps);
        return randomApps;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar Up arrow acts like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ram;
    }

    private void saveScanTime() {
        appPrefs.setLastScanTime(System.currentTimeMillis());
    }
}

/*
 * Shows one app's icon, name, version and install date. It takes the package from a DataHolder
 * extra or, failing that, from a plain package-name string. With a holder it also shows the stored
 * foreground time and Wi-Fi and mobile bytes, plus a timeline built from the system's usage
 * events; without one it hides the usage text and offers a store button instead. BaseActivity
 * drives the screen through getLayoutId and initViews.
 */
package com.ralrovo.wifimanager.activities;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.appusages.DataHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.adapter.TimelineAdapter;
import app.usage.AppUsage;
import app.usage.UsageStatsUtil;

/**
 * One app's details. From the usage list (extra "dataholder") it shows the app's use and its
 * launches today; from the update lists (extra "PackageName") its version and install date, with
 * a button to the store page.
 */
public class AppDetailsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_details;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        // The holder's presence alone decides which of the two layouts below is used.
        DataHolder holder = getIntent().getParcelableExtra("dataholder");
        String packageName = holder != null ? holder.packageName : getIntent().getStringExtra("PackageName");
        PackageManager pm = getPackageManager();
        ((ImageView) findViewById(R.id.iv_app_icon)).setImageDrawable(UsageStatsUtil.getAppIcon(this, packageName));
        TextView name = findViewById(R.id.tv_app_name);
        TextView details = findViewById(R.id.tv_app_details);
        // The package name is shown first so it stays as the title if the package cannot be looked
        // up.
        name.setText(packageName);
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            ApplicationInfo app = info.applicationInfo;
            name.setText(app.loadLabel(pm));
            // The install date uses a fixed day/month/year pattern in the US locale, so it does
            // not change with the device language.
            details.setText(getString(R.string.app_version_installed, info.versionName,
                    new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(info.firstInstallTime))));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is no longer installed, the details line falls back to the bare
            // package name.
            details.setText(packageName);
        }
        TextView usage = findViewById(R.id.tv_app_usage);
        View store = findViewById(R.id.btn_open_store);
        if (holder != null) {
            // These figures come from the holder as the list computed them, not from a fresh
            // query.
            usage.setText(getString(R.string.app_usage_summary, UsageStatsUtil.formatDuration(holder.totalTime),
                    UsageStatsUtil.formatBytes(holder.wifiBytes), UsageStatsUtil.formatBytes(holder.mobileBytes)));
            // The store button is hidden when a holder is present and wired up when it is absent.
            store.setVisibility(View.GONE);
            RecyclerView timeline = findViewById(R.id.rv_timeline);
            timeline.setLayoutManager(new LinearLayoutManager(this));
            TimelineAdapter adapter = new TimelineAdapter(this);
            adapter.setTimelines(loadTimeline(packageName));
            timeline.setAdapter(adapter);
        } else {
            usage.setVisibility(View.GONE);
            // The package name is appended to the store's details page address.
            store.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))));
        }
        ((LinearLayout) findViewById(R.id.adsbanner)).addView(getBannerView());
    }

    /** Today's sessions of the app, each a launch and (once it has ended) an exit. */
    private List<List<AppUsage>> loadTimeline(String packageName) {
        List<List<AppUsage>> sessions = new ArrayList<>();
        UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The window is the last 24 hours before now, not the calendar day, so late yesterday's
        // launches can appear.
        UsageEvents events = usm.queryEvents(now - 24 * 60 * 60 * 1000L, now);
        UsageEvents.Event event = new UsageEvents.Event();
        // Holds the session that is still open. It is null while the app is out of the foreground.
        List<AppUsage> current = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Events of every app arrive in one stream, so those of other packages are skipped.
            if (!packageName.equals(event.getPackageName())) {
                continue;
            }
            // A foreground event starts a session only when none is open. Given foreground at
            // 10:00, foreground at 10:05, background at 10:20 and background at 10:30, this yields
            // one session of 10:00 and 10:20.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND && current == null) {
                current = new ArrayList<>();
                current.add(entry(packageName, event.getTimeStamp()));
                sessions.add(current);
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND && current != null) {
                current.add(entry(packageName, event.getTimeStamp()));
                current = null;
            }
        }
        // A session still open at the end holds only its launch entry.
        return sessions;
    }

    /**
     * Only the package name and timestamp are filled in, since the timeline needs nothing else.
     */
    private static AppUsage entry(String packageName, long timestamp) {
        AppUsage usage = new AppUsage();
        usage.packageName = packageName;
        usage.timestamp = timestamp;
        return usage;
    }
}

/*
 * Lists one section of installed apps for the update hub, choosing the section by the "_data"
 * string extra. loadApps walks every installed package and filters it by the saved update list or
 * by the system flag. It builds an AppInfo with label, icon, version, install date and the size of
 * the package's public source file, then sorts the results by name. initViews shows either the
 * list or the empty-state text and hands the section name on to the adapter.
 */
package com.ralrovo.wifimanager.activities;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.microapp.fivegconverter.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.adapter.UpdateListAdapter;
import app.model.AppInfo;
import app.settings.SettingsStore;
import app.traffic.ByteCountFormat;

/**
 * Lists the apps of one section of the update hub (extra "_data"): Update_Found, the apps the
 * last check found updates for; Downloaded_Apps, the apps the user installed; System_Apps, the
 * system's own.
 */
public class UpdatedListActivity extends BaseActivity {

    public TextView emptyStateView;
    public RecyclerView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_updated_list;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        emptyStateView = findViewById(R.id.noapps);
        listView = findViewById(R.id.recycleView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // String.valueOf turns a missing extra into "null", which matches neither named section
        // and so falls to the installed-apps filter.
        String section = String.valueOf(getIntent().getStringExtra("_data"));
        // Underscores become spaces for the title, so "Update_Found" shows as "Update Found".
        toolbar.setTitle(section.replace('_', ' '));
        List<AppInfo> apps = loadApps(section);
        // Exactly one of the empty-state text and the list is visible.
        emptyStateView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(apps.isEmpty() ? View.GONE : View.VISIBLE);
        listView.setAdapter(new UpdateListAdapter(this, apps, section));
        ((LinearLayout) findViewById(R.id.adsbanner)).addView(getBannerView());
    }

    private List<AppInfo> loadApps(String section) {
        PackageManager pm = getPackageManager();
        // The saved list of package names that the update check marked.
        List<String> updates = new SettingsStore(this).getUpdateArray();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        List<AppInfo> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null) {
                continue;
            }
            boolean system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // Update_Found keeps the saved packages whether or not they are system apps.
            // System_Apps keeps only system apps, and any other section keeps only non-system
            // apps.
            boolean wanted = section.equals("Update_Found") ? updates.contains(info.packageName)
                    : section.equals("System_Apps") == system;
            if (!wanted) {
                continue;
            }
            AppInfo item = new AppInfo();
            item.setName(String.valueOf(app.loadLabel(pm)));
            item.setPackageName(info.packageName);
            item.setIcon(app.loadIcon(pm));
            item.setVersion(info.versionName);
            item.installTime = info.firstInstallTime;
            item.setInstallDate(format.format(new Date(info.firstInstallTime)));
            // The size is that of the public source file alone. Packages without that path keep
            // the AppInfo's default size.
            if (app.publicSourceDir != null) {
                long size = new File(app.publicSourceDir).length();
                item.setSize(size);
                item.setSizeText(ByteCountFormat.Companion.format(size, false));
            }
            apps.add(item);
        }
        // Names are compared ignoring case, so "camera" and "Camera" sort together.
        Collections.sort(apps, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return apps;
    }
}

/*
 * Shows the per-app network blocker screen: a switch that turns the VPN-based blocking service on
 * and off, a count of blocked apps, and a searchable, pull-to-refresh list of app rules. On
 * creation initBlockerViews wires views, receivers and the preference listener, then
 * refreshPermissionState checks usage access and phone-state permission (skipped on Android 10 and
 * later) before updateList loads rules on a background thread into NetBlockerAdapter. Turning the
 * switch on stores the "enabled" preference, checks always-on VPN settings and asks VpnService for
 * consent; the result returns through onActivityResult request 1, which starts ServiceSinkhole.
 * The "enabled" preference is the shared state: writes to it flow back through
 * onSharedPreferenceChanged to keep the switch in step, and onDestroy undoes every registration.
 */
package com.ralrovo.wifimanager.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.NetBlockerAdapter;
import ads.AdManager;
import app.listener.SearchStateListener;
import app.settings.SettingsStore;

import com.ralrovo.wifimanager.appusages.UsageManager;
import com.ralrovo.wifimanager.netblocker.ReceiverAutostart;
import com.ralrovo.wifimanager.netblocker.Rule;
import com.ralrovo.wifimanager.netblocker.ServiceSinkhole;
import com.ralrovo.wifimanager.netblocker.Util;
import com.microapp.fivegconverter.R;

import java.util.List;

/**
 * Acts as its own shared preference listener and as the adapter's SearchStateListener, so
 * preference changes and list emptiness both land in this activity.
 */
public class NetBlockerActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, SearchStateListener {

   /**
    * Pull-to-refresh container; it starts disabled and each updateList run enables it, so the pull
    * gesture only works after the first load has begun.
    */
   private SwipeRefreshLayout swipeRefresh;


    /**
     * Holds the app rules: setRules replaces them after each load, getFilter narrows them while
     * searching, and unblockAll runs when the switch goes off.
     */
    private NetBlockerAdapter adapter;

    /**
     * Shows "Apps blocked: N", read from ruleStore on create, resume and refresh, and from
     * countReceiver broadcasts.
     */
    private TextView blockedCount;

    /**
     * Visible while usage access or phone-state permission is missing below Android 10; its button
     * re-runs checkUsageAccess.
     */
    private RelativeLayout permissionLayout;
    /**
     * noAppsLayout and blockerLayout are shown one at a time: each updateList resets to the list
     * and onEmptyStateChanged may swap them.
     */
    public LinearLayout noAppsLayout;
    public RelativeLayout blockerLayout;


    /**
     * Default shared preferences; key "enabled" mirrors the switch and "filter" gates the lockdown
     * and private DNS checks.
     */
    SharedPreferences prefs;

    private SwitchCompat enableSwitch;
    /**
     * Persists the service switch state and the stored blocked-app count.
     */
    private SettingsStore ruleStore;

    /**
     * The VPN consent dialog currently on screen, or null; its dismiss listener clears it and
     * onDestroy dismisses it if still set.
     */
    AlertDialog dialog = null;
    /**
     * Gates applying loaded rules in onPostExecute and launching the VPN consent screen.
     */
    boolean attached = false;
    private RelativeLayout searchLayout;
    private EditText searchEdit;
    private ImageView searchIcon;
    private ImageView clearIcon;
    private ImageView searchButton;
    private Toolbar toolbar;

    private void onApplyPermissionClick(View view) {
        checkUsageAccess();
    }

    private void onSearchClick(View view) {
        showSearch();
    }

    private void onClearSearchClick(View view) {
        hideSearch();
    }

    /**
     * Called from the permission button. With usage access it hides the permission layout and
     * either asks for phone-state permission or loads the list; without it, opens the system usage
     * access screen with request code 103 so onActivityResult can resume the same steps on return.
     */
    private void checkUsageAccess() {
        if (UsageManager.hasUsageAccess()) {
            permissionLayout.setVisibility(View.GONE);
            if (!hasPhoneStatePermission()) {
                // Version.Build >= M
                requestPhoneStatePermission();
            } else {
                updateList(null);
            }
        } else {
            // AdManager.appOpenEnabled is set false here, as on each path in this class that
            // leaves for a system screen.
            AdManager.appOpenEnabled = false;
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 103);
            permissionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides whether the permission layout shows and loads the list when access is enough.
     * Example: on Android 9 with usage access but READ_PHONE_STATE denied, the layout stays
     * visible and no list load starts; on Android 10 or later neither check is made.
     */
    private void refreshPermissionState() {
        Log.d("BlockerFragment", "Test permissions..." + hasPhoneStatePermission() + "  " + UsageManager.hasUsageAccess());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionLayout.setVisibility(View.GONE);
            updateList(null);
        } else if (UsageManager.hasUsageAccess()) {
            if (hasPhoneStatePermission()) {
                permissionLayout.setVisibility(View.GONE);
                // Only this branch re-shows the search button; on Android 10 and later setupSearch
                // shows it instead through hasRequiredAccess.
                searchButton.setVisibility(View.VISIBLE);
                updateList(null);
            } else {
                permissionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestPhoneStatePermission() {
        Log.d("BlockerFragment", "Test permissions.3333.." + hasPhoneStatePermission() + "  " + UsageManager.hasUsageAccess());
        // Request code 171 is matched in onRequestPermissionsResult, where only the result for
        // READ_PHONE_STATE, the first entry, is read.
        String[] phoneStatePermissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE

        };
        ActivityCompat.requestPermissions(this, phoneStatePermissions, 171);
    }


    /**
     * Grant uses the same hasAnyPermission test as the message choice, so the dialog text always
     * matches what Grant will do; Deny only dismisses, and both buttons dismiss after acting.
     */
    private void showPermissionRationale(final String[] permissions) {
        String msg;
        // When hasAnyPermission is false, the dialog text and its Grant button both switch to
        // the app's system settings page instead of asking again.
        if (!hasAnyPermission(permissions)) {
            msg = getResources().getString(R.string.dont_ask_permission_header);

        } else {
            msg = getResources().getString(R.string.permission_header);
        }
        System.out.println("AskPermissionTutorial.showAllPermission " + msg);

        showConfirmDialog(msg, "Grant", "Deny", new DialogResultListener() {
            @Override
            public void onNegativeClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onPositiveClick(DialogInterface dialog) {

                if (!hasAnyPermission(permissions)) {
                    Intent intent = new Intent();
                    AdManager.appOpenEnabled = false;
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI scopes the details screen to this app's own entry.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    NetBlockerActivity.this.startActivity(intent);

                } else {
                    requestPhoneStatePermission();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }
    /**
     * Replaces the toolbar with the search bar and focuses the input; the keyboard is toggled
     * before focus is requested.
     */
    private void showSearch() {
        searchLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        toggleKeyboard();
        searchEdit.requestFocus();
    }

    /**
     * Clearing the text fires onTextChanged with an empty string, which reloads the full list
     * through updateList, so closing search restores every rule.
     */
    private void hideSearch() {
        hideKeyboard(this);
        searchEdit.setText("");
        searchLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Search button visibility here follows hasRequiredAccess; the text watcher and editor action
     * listener are attached once, during view setup.
     */
    private void setupSearch() {
        if (hasRequiredAccess() ) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exceptions from filtering are printed and swallowed so they do not propagate out
                // of the text watcher.
                try {
                    String currentText = searchEdit.getText().toString();
                    // An empty query reloads rules through Rule.getRules instead of filtering and
                    // shows the search icon again; a non-empty query filters the adapter's current
                    // rules and hides the icon.
                    if (currentText.isEmpty()) {
                        searchIcon.setVisibility(View.VISIBLE);
                        updateList(null);

                    } else {
                        adapter.getFilter().filter(s.toString());
                        searchIcon.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnEditorActionListener(this::onSearchEditorAction);
    }

    /**
     * True below Android 6, where runtime permissions do not exist; otherwise only
     * READ_PHONE_STATE is checked, not ACCESS_WIFI_STATE.
     */
    private boolean hasPhoneStatePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only for the Done action, consuming it after hiding the keyboard; other actions
     * fall through to default handling.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(this);
            return true;
        }
        return false;

    }
    private void onBackClick(View view) {
        finish();
    }


    /**
     * Runs on each switch toggle, including ones made in code. It writes "enabled" and the service
     * switch first, so onSharedPreferenceChanged then finds the switch already matching and does
     * nothing. Turning on checks always-on VPN settings, warns about private DNS and asks for VPN
     * consent; turning off stops ServiceSinkhole and unblocks every rule in the adapter.
     */
    private void onVpnSwitchChanged(CompoundButton buttonView, boolean is_on) {
        Log.i("NetGuard.Main", "Switch=" + is_on);
        AdManager.appOpenEnabled = false;

        prefs.edit().putBoolean("enabled", is_on).apply();
        ruleStore.setServiceSwitch(is_on);
        if (is_on) {
            try {
                String setting = Settings.Secure.getString(getContentResolver(), "always_on_vpn_app");
                Log.i("NetGuard.Main", "Always-on=" + setting);
                AdManager.appOpenEnabled = false;
                // An always-on VPN owned by another package blocks this one: setting the switch to
                // false re-enters this method with false, which rewrites "enabled" as false and
                // stops the service, and then this call returns.
                if (!TextUtils.isEmpty(setting)) {
                    if (!getPackageName().equals(setting)) {
                        enableSwitch.setChecked(false);
                        Toast.makeText(this, R.string.msg_always_on, Toast.LENGTH_LONG).show();
                        return;
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && prefs.getBoolean("filter", false)) {
                        int lockdown = Settings.Secure.getInt(getContentResolver(), "always_on_vpn_lockdown", 0);
                        Log.i("NetGuard.Main", "Lockdown=" + lockdown);
                        if (lockdown != 0) {
                            enableSwitch.setChecked(false);
                            Toast.makeText(this, R.string.msg_always_on_lockdown, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            } catch (Throwable ex) {
                // A failure reading secure settings is logged and consent is still requested.
                Log.e("NetGuard.Main", ex.toString() + "\n" + Log.getStackTraceString(ex));
            }

            // Prepare VPN service
            if (prefs.getBoolean("filter", false) && Util.isPrivateDns(this)) {
                // Private DNS with filtering only produces a warning; it does not stop the switch.
                Toast.makeText(this, R.string.msg_private_dns, Toast.LENGTH_LONG).show();
            }
            try {
                // VpnService.prepare returns null when consent is already granted, otherwise an
                // intent for the system consent screen.
                final Intent prepare = VpnService.prepare(NetBlockerActivity.this);
                if (prepare == null) {
                    Log.i("NetGuard.Main", "Prepare done");
                    // With consent already in place this skips the dialog and goes straight to the
                    // approval path, which stores enabled=true and starts ServiceSinkhole.
                    onActivityResult(1, RESULT_OK, null);
                } else {
                    // Show dialog
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.vpn, null, false);
                    // Not cancelable and with only a positive button, so the back key does not
                    // close it.
                    dialog = new AlertDialog.Builder(this)
                            .setView(view)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // attached is set in initBlockerViews and never cleared
                                            // here. The consent screen is started only after views
                                            // are set up.
                                            if (attached) {
                                                Log.i("NetGuard.Main", "Start intent=" + prepare);
                                                try {
                                                    // Request code 1 brings the consent result back to
                                                    // onActivityResult.
                                                    startActivityForResult(prepare, 1);
                                                } catch (Throwable ex) {
                                                    // Application error
                                                    Log.e("NetGuard.Main", ex.toString() + "\n" + Log.getStackTraceString(ex));
                                                    // A launch failure is handled as a cancel: the
                                                    // approval path writes enabled=false, and the write
                                                    // after it leaves the same value.
                                                    onActivityResult(1, RESULT_CANCELED, null);
                                                    prefs.edit().putBoolean("enabled", false).apply();
                                                }
                                            }
                                        }
                                    })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Clears the field so onDestroy does not dismiss a dialog that
                                    // is already gone.
                                    dialog = null;
                                }
                            })
                            .create();
                    dialog.show();
                }
            } catch (Throwable ex) {
                // prepare might fail
                Log.e("NetGuard.Main", ex.toString() + "\n" + Log.getStackTraceString(ex));
                prefs.edit().putBoolean("enabled", false).apply();
            }
        } else {
            ServiceSinkhole.stop("switch off", this, false);
            adapter.unblockAll();
        }

    }

    /**
     * Pull-to-refresh handler: clears the Rule cache, reloads ServiceSinkhole, reloads the list
     * and rereads the blocked count. Below Android 10 it does this only with both usage access and
     * phone-state permission.
     */
    private void onRefresh() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Rule.clearCache(this);
            ServiceSinkhole.reload("pull", this, false);
            updateList(null);
            blockedCount.setText("Apps blocked: " + ruleStore.getWifiBlocked());

        } else if (UsageManager.hasUsageAccess()) {
            if (hasPhoneStatePermission()) {
                Rule.clearCache(this);
                ServiceSinkhole.reload("pull", this, false);
                updateList(null);
                blockedCount.setText("Apps blocked: " + ruleStore.getWifiBlocked());
            }
        }
    }


    @SuppressLint("StaticFieldLeak")
    public void updateList(final String search) {
        Log.i("NetGuard.Main", "Update search=" + search);

        new AsyncTask<Object, Object, List<Rule>>() {
            // Cleared in onPostExecute, so a posted setRefreshingIfNeeded that runs after the
            // results arrive leaves the spinner off.
            private boolean refreshing = true;

            private void setRefreshingIfNeeded() {
                if (refreshing) {
                    swipeRefresh.setRefreshing(true);
                }
            }

            @Override
            protected List<Rule> doInBackground(Object... arg) {
                Log.i("NetGuard.Main", "Update search=2" + search);
                return Rule.getRules(false, NetBlockerActivity.this);
            }

            @Override
            protected void onPostExecute(List<Rule> result) {
                System.out.println("ActivityMain.onPostExecute " + result.size());
                // Results are applied only once views are set up; adapter and swipeRefresh are
                // null-checked as well.
                if (attached) {
                    if (adapter != null) {
                        adapter.setRules(result);
                    }
                    if (swipeRefresh != null) {
                        refreshing = false;
                        swipeRefresh.setRefreshing(false);
                    }
                    hideKeyboard(NetBlockerActivity.this);
                }
            }

            @Override
            protected void onPreExecute() {
                // Each reload starts from the list view. The adapter can switch to the empty view
                // later through onEmptyStateChanged.
                noAppsLayout.setVisibility(View.GONE);
                blockerLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setEnabled(true);
                // Starting the spinner through post queues it on the UI thread's message queue
                // instead of calling it inside onPreExecute.
                swipeRefresh.post(this::setRefreshingIfNeeded);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onEmptyStateChanged(boolean empty) {
        if (empty) {
            noAppsLayout.setVisibility(View.VISIBLE);
            blockerLayout.setVisibility(View.GONE);
        } else {
            noAppsLayout.setVisibility(View.GONE);
            blockerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from usage access without granting it does nothing here; onResume then runs
        // refreshPermissionState, which keeps the permission layout showing.
        if (requestCode == 103 && UsageManager.hasUsageAccess()) {
            if (!hasPhoneStatePermission()) {
                // Version.Build >= M
                requestPhoneStatePermission();
            } else {
                updateList(null);
            }

        }

        if (requestCode == 1) {
            // Handle VPN approval
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("enabled", resultCode == RESULT_OK).apply();
            // The write of "enabled" just above triggers onSharedPreferenceChanged, which moves
            // the switch to match; a cancel stores false, so the switch turns off and
            // onVpnSwitchChanged stops the service.
            if (resultCode == RESULT_OK) {

                ServiceSinkhole.start("prepared", NetBlockerActivity.this);
                Toast.makeText(this, R.string.msg_on, Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED)
                Toast.makeText(this, R.string.msg_vpn_cancelled, Toast.LENGTH_LONG).show();
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                Uri target = data.getData();
                // With this extra the returned URI names a folder, so "/logcat.txt" is appended to
                // point at a file inside it.
                if (data.hasExtra("org.openintents.extra.DIR_PATH"))
                    target = Uri.parse(target + "/logcat.txt");
                Log.i("DashboardActivityNew", "Export URI=" + target);
            }
        } else {
            Log.w("DashboardActivityNew", "Unknown activity result request=" + requestCode);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBlockerViews, which looks up every view by id.
        setContentView(R.layout.activity_netblocker);
        initBlockerViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every registration from initBlockerViews is undone here. The context receiver must be
        // unregistered before the activity goes.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(countReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(blockReceiver);
        unregisterReceiver(packageReceiver);
        // An open consent dialog is dismissed so it does not outlive the activity window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 171) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                String[] phoneStatePermissions = {
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE
                };
                //Show alert and redirect to 'App setting' on button click..
                showPermissionRationale(phoneStatePermissions);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refreshPermissionState();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        blockedCount.setText("Apps blocked: " + ruleStore.getWifiBlocked());
        refreshPermissionState();

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String name) {
        Log.i("NetGuard.Main", "Preference " + name + "=" + this.prefs.getAll().get(name));

        if ("enabled".equals(name)) {
            // Get enabled
            boolean enabled = this.prefs.getBoolean(name, false);
            if (enableSwitch.isChecked() != enabled)
                enableSwitch.setChecked(enabled);
        } else if ("whitelist_wifi".equals(name)
                || "screen_on".equals(name)
                || "screen_wifi".equals(name)
                || "whitelist_other".equals(name)
                || "screen_other".equals(name)
                || "whitelist_roaming".equals(name)
                || "show_user".equals(name)
                || "show_system".equals(name)
                || "show_nointernet".equals(name)
                || "show_disabled".equals(name)
                || "sort".equals(name)
                || "imported".equals(name)) {
            // Get rules
            updateList(null);

            this.prefs.getBoolean("screen_on", true);
            this.prefs.getBoolean("whitelist_wifi", false);
            this.prefs.getBoolean("whitelist_other", false);
            this.prefs.getBoolean("hint_whitelist", true);
        }
    }
    /**
     * Android 10 and later need neither usage access nor phone-state permission here; below that
     * both are required.
     */
    public boolean hasRequiredAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return UsageManager.hasUsageAccess() && hasPhoneStatePermission();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_netblocker;
    }

    /**
     * Sets up fields, listeners and receivers in an order later steps rely on: attached and every
     * field refreshPermissionState touches, including swipeRefresh and the adapter, are set before
     * it runs, because it can start updateList, whose onPreExecute and onPostExecute use them.
     */
    public void initBlockerViews() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        attached = true;
        permissionLayout = findViewById(R.id.permission_layout);
        blockerLayout = findViewById(R.id.rl_netBlocker);
        noAppsLayout = findViewById(R.id.no_apps);
        searchLayout = findViewById(R.id.rlSearch);
        searchEdit = findViewById(R.id.searchApp);
        searchIcon = findViewById(R.id.ivS);
        clearIcon = findViewById(R.id.ivCross);
        searchButton = findViewById(R.id.ivSearch);
        toolbar = findViewById(R.id.toolbar);
        ruleStore = new SettingsStore(this);
        blockedCount = findViewById(R.id.txt_blocked_count);

        RecyclerView recyclerView = findViewById(R.id.rv_netblocker);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new NetBlockerAdapter(this, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        TextView applyPermission = findViewById(R.id.btn_apply_permission);

        toolbar.setNavigationOnClickListener(this::onBackClick);

        // These two local receivers, the package receiver and the preference listener registered
        // below are all removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(countReceiver, new IntentFilter("com.ralrovo.wifimanager.ACTION_COUNT_MESSAGE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(blockReceiver, new IntentFilter("com.ralrovo.wifimanager.ACTION_BLOCK_MESSAGE"));


        enableSwitch = findViewById(R.id.swEnabled);
        blockedCount.setText("Apps blocked: " + ruleStore.getWifiBlocked());
        boolean enabled = prefs.getBoolean("enabled", false);

        // Runs with the stored "initialized" flag before the switch listener is wired.
        ReceiverAutostart.upgrade(prefs.getBoolean("initialized", false), this);

        // The checked state is set before the listener is attached, so restoring the saved value
        // does not run onVpnSwitchChanged.
        enableSwitch.setChecked(enabled);
        enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onVpnSwitchChanged(buttonView, isChecked));
        // Without the "Approve" extra, opening the screen brings the service in line with the
        // saved "enabled" value: started when true, stopped when false.
        if (!getIntent().hasExtra("Approve")) {
            if (enabled)
                ServiceSinkhole.start("UI", this);
            else
                ServiceSinkhole.stop("UI", NetBlockerActivity.this, false);
        }


        // Swipe to refresh
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.text_green), getResources().getColor(R.color.text_green), getResources().getColor(R.color.text_green));
        // Stays disabled until the first updateList run enables it in onPreExecute.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(() -> onRefresh());

        prefs.registerOnSharedPreferenceChangeListener(this);

        IntentFilter ifPackage = new IntentFilter();
        ifPackage.addAction(Intent.ACTION_PACKAGE_ADDED);
        ifPackage.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package data URI, so the filter needs this scheme to match
        // them.
        ifPackage.addDataScheme("package");
        registerReceiver(packageReceiver, ifPackage);

        applyPermission.setOnClickListener(this::onApplyPermissionClick);

        LinearLayout linearLayout = findViewById(R.id.adsBanner);
        linearLayout.addView(getBannerView());

        // Runs after every view lookup, the adapter and swipeRefresh exist; it may load the list
        // at once.
        refreshPermissionState();

        searchButton.setOnClickListener(this::onSearchClick);
        clearIcon.setOnClickListener(this::onClearSearchClick);
        // setupSearch runs last, so its hasRequiredAccess check sets the search button's
        // visibility after refreshPermissionState may have shown it.
        setupSearch();
    }
    /**
     * Shows the "status" extra as the count while the switch is on. While off, it ignores the
     * extra and stores and shows zero, so the count stays at zero whenever the switch is off.
     */
    private final BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (enableSwitch.isChecked()) {
                String message = intent.getStringExtra("status");
                blockedCount.setText("Apps blocked: " + message);
            } else {
                ruleStore.setWifiBlocked(0);
                Log.d("NetGuard.Main", "onReceive: " + 0);
                blockedCount.setText("Apps blocked: " + 0);
            }

        }
    };

    /**
     * Repeats the always-on checks and consent flow of turning the switch on, but without first
     * writing "enabled" or the service switch; the approval path in onActivityResult writes
     * "enabled", and the preference listener then moves the switch, which runs onVpnSwitchChanged.
     */
    private final BroadcastReceiver blockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            try {
                AdManager.appOpenEnabled = false;
                String setting = Settings.Secure.getString(getContentResolver(), "always_on_vpn_app");
                Log.i("NetGuard.Main", "Always-on=" + setting);
                if (!TextUtils.isEmpty(setting)) {
                    if (!getPackageName().equals(setting)) {
                        // A foreign always-on VPN ends the flow here; setting the switch false
                        // runs onVpnSwitchChanged only if it was on.
                        enableSwitch.setChecked(false);
                        Toast.makeText(NetBlockerActivity.this, R.string.msg_always_on, Toast.LENGTH_LONG).show();
                        return;
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && prefs.getBoolean("filter", false)) {
                        int lockdown = Settings.Secure.getInt(getContentResolver(), "always_on_vpn_lockdown", 0);
                        Log.i("NetGuard.Main", "Lockdown=" + lockdown);
                        if (lockdown != 0) {
                            enableSwitch.setChecked(false);
                            Toast.makeText(NetBlockerActivity.this, R.string.msg_always_on_lockdown, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            } catch (Throwable ex) {
                Log.e("NetGuard.Main", ex.toString() + "\n" + Log.getStackTraceString(ex));
            }

            // Prepare VPN service
            if (prefs.getBoolean("filter", false) && Util.isPrivateDns(NetBlockerActivity.this))
                Toast.makeText(NetBlockerActivity.this, R.string.msg_private_dns, Toast.LENGTH_LONG).show();
            try {
                final Intent prepare = VpnService.prepare(NetBlockerActivity.this);
                if (prepare == null) {
                    Log.i("NetGuard.Main", "Prepare done");
                    onActivityResult(1, RESULT_OK, null);
                } else {
                    // Show dialog
                    LayoutInflater inflater = LayoutInflater.from(NetBlockerActivity.this);
                    View view = inflater.inflate(R.layout.vpn, null, false);
                    dialog = new AlertDialog.Builder(NetBlockerActivity.this)
                            .setView(view)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (attached) {
                                                Log.i("NetGuard.Main", "Start intent=" + prepare);
                                                try {
                                                    startActivityForResult(prepare, 1);
                                                } catch (Throwable ex) {
                                                    // Application error
                                                    Log.e("NetGuard.Main", ex.toString() + "\n" + Log.getStackTraceString(ex));
                                                    onActivityResult(1, RESULT_CANCELED, null);
                                                    prefs.edit().putBoolean("enabled", false).apply();
                                                }
                                            }
                                        }
                                    })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    dialog = null;
                                }
                            })
                            .create();
                    dialog.show();
                }
            } catch (Throwable ex) {
                // prepare might fail
                Log.e("NetGuard.Main", ex.toString() + "\n" + Log.getStackTraceString(ex));
                prefs.edit().putBoolean("enabled", false).apply();
            }


        }
    };
    /**
     * Reloads the rule list when any package is installed or removed; it is registered on the
     * activity context, not through LocalBroadcastManager, because these broadcasts come from the
     * system.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("NetGuard.Main", "Received " + intent);
            Util.logExtras(intent);

            updateList(null);
        }
    };




}

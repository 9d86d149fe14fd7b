/*
 * Base for the app's screens. onCreate sets the layout a subclass names in getLayoutId and then
 * calls its initViews, after attachBaseContext has wrapped the context through LocaleHelper. It
 * also gives subclasses shared helpers for ads, the soft keyboard, permission rationale checks and
 * dialogs. Joining a Wi-Fi network goes through connectToWifi: below Android Q it adds and enables
 * a WifiConfiguration, and from Q on it files a NetworkRequest built around a
 * WifiNetworkSpecifier. showPasswordPrompt and connectWithRetry each call it once right away and
 * again two seconds later from a Handler. The only field, networkRequestCallback, keeps the latest
 * request's callback so the next attempt can drop it.
 */
package com.ralrovo.wifimanager.activities;

import locale.LocaleHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ralrovo.wifimanager.application.MainApplication;
import com.microapp.fivegconverter.R;

import config.AppConfig;
import ads.AdManager;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Callback of the most recent request made on Q and above, null until the first one; only
     * connectToWifi reads or replaces it.
     */
    private ConnectivityManager.NetworkCallback networkRequestCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews runs, because subclasses look up their
        // views with findViewById there.
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * Layout resource id that onCreate passes to setContentView.
     */
    public abstract int getLayoutId();

    /**
     * Called once per onCreate, after the content view is set, so it runs again whenever the
     * activity is recreated.
     */
    public abstract void initViews();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources and strings for this activity are read through the context that
        // LocaleHelper.wrap returns.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }


    /**
     * Returns whatever view AdManager supplies for this activity; the subclasses add it to a
     * LinearLayout in their layouts.
     */
    public View getBannerView() {
        return AdManager.getInstance().getBannerAd(this);
    }

    public View getNativeView() {
        return AdManager.getInstance().getNativeAd(this);
    }

    /**
     * Passes false as the second argument to AdManager.showFullAds; subclasses call this from
     * initViews or when a tab is selected.
     */
    public void showInterstitial() {
        AdManager.getInstance().showFullAds(this, false);
    }


    /**
     * Works on the activity passed in, which need not be this one.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // With flags 0 the hide is not limited to a keyboard that was shown implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isFeatureEnabled() {
        // True only when featureFlag equals "1", ignoring case, and isRestricted returns false;
        // for example a flag of "0" returns false without running the restriction check.
        if (AppConfig.featureFlag.length() > 0 && AppConfig.featureFlag.equalsIgnoreCase("1")) {
            if (!AppConfig.isRestricted(this)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the SSID as an open network twice: first with showDefaultToast false, so only a
     * failure is toasted, then 2000 ms later with it true, so below Q the second attempt toasts
     * either success or failure.
     */
    public void connectWithRetry(Context context, String ssid) {
        connectToWifi(ssid, "", false);
        // The no-argument Handler binds to the calling thread's looper, so this must be called on
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                connectToWifi(ssid, "", true);
            }
        }, 2000);
    }

    /**
     * Package-private so ConnectDelayTask can call it. showDefaultToast only matters below Q: when
     * true, a success or failure toast always follows; when false, only a false result from
     * enableNetwork is toasted.
     */
    void connectToWifi(String ssid, String password, boolean showDefaultToast) {
        // Below API 29 the app edits saved configurations directly; from 29 on it asks the system
        // for one specific network.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            System.out.println("BaseActivity.connectToWifi below Q " + ssid);
            try {
                if (!MainApplication.wifiManager.isWifiEnabled()) {
                    MainApplication.wifiManager.setWifiEnabled(true);
                }
                WifiConfiguration wifiConfig = new WifiConfiguration();
                // WifiConfiguration takes an ASCII SSID and passphrase wrapped in double quotes,
                // so Home becomes "Home" with the quotes as part of the string.
                wifiConfig.SSID = String.format("\"%s\"", ssid);
                wifiConfig.preSharedKey = String.format("\"%s\"", password);

                // addNetwork returns the id of the new configuration, or -1 when adding fails.
                int netId = MainApplication.wifiManager.addNetwork(wifiConfig);
                // The current network is dropped before enableNetwork(netId, true), which disables
                // the other configured networks, and reconnect then asks the radio to join the
                // chosen one.
                MainApplication.wifiManager.disconnect();
                boolean enabled = MainApplication.wifiManager.enableNetwork(netId, true);
                MainApplication.wifiManager.reconnect();
                if (showDefaultToast) {
                    // Success here means only that enableNetwork returned true and Wi-Fi reports
                    // enabled; the toast appears straight after reconnect without waiting for the
                    // join to finish.
                    if (enabled && MainApplication.wifiManager.isWifiEnabled()) {
                        Toast.makeText(BaseActivity.this, "Connected to " + ssid, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseActivity.this, "Password Incorrect", Toast.LENGTH_SHORT).show();
                    }
                } else if (!enabled) {
                    Toast.makeText(BaseActivity.this, "Password Incorrect", Toast.LENGTH_SHORT).show();
                }
                System.out.println("BaseActivity.showPasswordPrompt " + enabled + " " + netId);


            } catch (Exception e) {
                // Any failure here, such as a SecurityException from WifiManager, is printed and
                // told to the user.
                e.printStackTrace();
                Toast.makeText(BaseActivity.this, "Network unavailable, Please try again", Toast.LENGTH_SHORT).show();
            }


        } else {
            System.out.println("BaseActivity.connectToWifi Q " + ssid);
            // An empty password asks for an open network. A WPA2 passphrase takes 8 to 63
            // characters, so any other length is refused as the path below Q refuses it.
            WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder().setSsid(ssid);
            if (!password.isEmpty()) {
                if (password.length() < 8 || password.length() > 63) {
                    Toast.makeText(BaseActivity.this, "Password Incorrect", Toast.LENGTH_SHORT).show();
                    return;
                }
                specifierBuilder.setWpa2Passphrase(password);
            }
            final WifiNetworkSpecifier wifiNetworkSpecifier = specifierBuilder.build();

            // A request carrying a WifiNetworkSpecifier is handled by the system, which asks the
            // user to approve the network before onAvailable can fire.
            final NetworkRequest request =
                    new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .setNetworkSpecifier(wifiNetworkSpecifier)
                            .build();

            final ConnectivityManager connectivityManager = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);

            // Only onAvailable and onUnavailable change anything; the other overrides just log.
            final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // A network obtained through a specifier does not become the system default,
                    // so binding the process routes this app's later traffic over it.
                    connectivityManager.bindProcessToNetwork(network);
                    Log.e("BaseActivity", "onAvailable");

                }

                @Override
                public void onBlockedStatusChanged(Network network, boolean blocked) {
                    super.onBlockedStatusChanged(network, blocked);
                    Log.e("BaseActivity", "onBlockedStatusChanged");
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    Log.e("BaseActivity", "onCapabilitiesChanged");
                }

                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                    Log.e("BaseActivity", "onLosing");
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Log.e("BaseActivity", "losing active connection");
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    // Shows the same text that the path below Q shows when it catches an
                    // exception.
                    Toast.makeText(BaseActivity.this, "Network unavailable, Please try again", Toast.LENGTH_SHORT).show();
                    Log.e("BaseActivity", "onUnavailable");
                }
            };

            // A new attempt replaces the request of the one before it.
            if (networkRequestCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkRequestCallback);
            }
            networkRequestCallback = networkCallback;
            // The request stays active until its callback is unregistered, which this code does
            // only when the next attempt starts.
            connectivityManager.requestNetwork(request, networkCallback);
        }

    }

    /**
     * Returns true at the first permission for which a rationale should be shown, and false when
     * none should or when the array is empty.
     */
    public boolean hasAnyPermission(String[] permissions) {
        boolean showRationale = false;
        for (String permission : permissions) {
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (showRationale) {
                return showRationale;
            }
        }
        return showRationale;
    }


    /**
     * Tapping outside does not close the dialog, but Back still cancels it and calls neither
     * listener method. The "" + message turns a null message into the text "null". The dialog is not
     * shown while the activity is finishing, and exceptions from show are printed.
     */
    public void showConfirmDialog(String message, String positiveText, String negativeText, DialogResultListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("" + message);
        builder.setCancelable(true);
        // The listener must not be null, because both button lambdas call it directly.
        builder.setPositiveButton(positiveText, (dialog, which) -> listener.onPositiveClick(dialog));
        builder.setNegativeButton(negativeText, (dialog, which) -> listener.onNegativeClick(dialog));
        builder.setOnCancelListener(dialog -> {

        });
        final AlertDialog alert = builder.create();
        try {
            alert.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                alert.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The dialog has no buttons of its own; tapping the okay view in the inflated layout dismisses
     * it.
     */
    public void showAttentionPrompt(Context context) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.CustomAlertDialog);
        // Inflated with a null parent, because setView hands the view to the dialog, which
        // provides the parent.
        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_attention_prompt, null);
        alertDialog.setView(rootView);
        androidx.appcompat.app.AlertDialog alert = alertDialog.create();
        RelativeLayout ok = rootView.findViewById(R.id.okay);


        // alert is created before the listener is set so that the lambda can capture it.
        ok.setOnClickListener(v -> alert.dismiss());


        alert.show();
    }


    /**
     * The SSID fills the header format string and is passed on when Connect is tapped.
     */
    public void showPasswordPrompt(Context context, String ssid) {

        Dialog dialog = new Dialog(context, R.style.BaseTheme);
        if (dialog.getWindow() != null) {
            // Clearing the window background leaves only what the custom layout draws itself.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature must run before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_password_prompt);

        TextView header = dialog.findViewById(R.id.tv_Header);
        EditText editText = dialog.findViewById(R.id.et);

        header.setText(getResources().getString(R.string.enter_password_for, ssid));
        Button cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button connect = dialog.findViewById(R.id.connect);
        // The EditText and the dialog are passed along so submitPassword can read the text and
        // close the dialog.
        connect.setOnClickListener(v -> submitPassword(editText, ssid, dialog, v));

        dialog.show();
    }

    /**
     * An empty field sets an error and leaves the dialog open. Otherwise it connects now,
     * schedules ConnectDelayTask for 2000 ms later and dismisses the dialog; the task reads the
     * EditText again when it runs.
     */
    private void submitPassword(EditText editText, String ssid, Dialog dialog, View v) {
        if (editText.getText().length() > 0) {
            connectToWifi(ssid, editText.getText().toString(), false);
            new Handler().postDelayed(new ConnectDelayTask(BaseActivity.this, ssid, editText), 2000);
            dialog.dismiss();
        } else {
            editText.setError("Please enter password");
        }
    }

    /**
     * Shows the keyboard when it is hidden and hides it when it is shown; SHOW_FORCED keeps it up
     * until it is hidden explicitly.
     */
    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Uses the AppCompat builder and shows the dialog at once; the single Ok button only dismisses
     * it.
     */
    public void showOkDialog(String msg) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Receives the two button presses of showConfirmDialog; each method gets the dialog so it can
     * dismiss or inspect it.
     */
    public interface DialogResultListener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);
    }
}

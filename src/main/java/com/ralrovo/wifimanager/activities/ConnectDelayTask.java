/*
 * Runnable that submitPassword posts two seconds late. It retries BaseActivity.connectToWifi for
 * the stored SSID and reads the password from the EditText when it runs, not when it is built.
 */
package com.ralrovo.wifimanager.activities;

import android.widget.EditText;

class ConnectDelayTask implements Runnable {
    final BaseActivity baseActivity;
    final String ssid;
    final EditText passwordField;

    ConnectDelayTask(BaseActivity activity, String ssid, EditText passwordField) {
        baseActivity = activity;
        this.ssid = ssid;
        this.passwordField = passwordField;
    }

    @Override
    public void run() {
        baseActivity.connectToWifi(ssid, passwordField.getText().toString(), false);
    }
}

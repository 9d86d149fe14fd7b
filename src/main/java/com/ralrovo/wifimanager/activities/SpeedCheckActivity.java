/*
 * Runs a speed test as soon as the screen is built. A worker thread downloads a 1MB.zip file and
 * then POSTs 1 MiB to upload.php on the configured server, timing each transfer. It posts each
 * result to the main thread for the text fields and meter. When both pass, it saves the speeds, a
 * run counter and a timestamp through SettingsStore and opens the result screen, whose result
 * decides between a new run and closing.
 */
package com.ralrovo.wifimanager.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.microapp.fivegconverter.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.settings.SettingsStore;
import app.settings.SpeedMeterView;

/**
 * Measures the download and upload speed against the test server of the "speed_test_url"
 * setting, shows them on the meter, stores the result and opens the result screen.
 */
public class SpeedCheckActivity extends BaseActivity {

    /**
     * Used when the "speed_test_url" preference has not been set.
     */
    static final String DEFAULT_SERVER = "http://speedtest.tele2.net";
    /**
     * The upload body size: 1024 × 1024 = 1,048,576 bytes.
     */
    private static final int UPLOAD_BYTES = 1024 * 1024;
    /**
     * Matched in onActivityResult to tell the result screen's answer apart.
     */
    private static final int REQUEST_RESULT = 41;

    private SpeedMeterView meter;
    private TextView status;
    private TextView downloadText;
    private TextView uploadText;
    /**
     * Bound to the main looper so the worker thread can post view updates safely.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.activity_speed_check;
    }

    @Override
    public void initViews() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        meter = new SpeedMeterView(this);
        ((FrameLayout) findViewById(R.id.speed_meter)).addView(meter);
        status = findViewById(R.id.tv_status);
        downloadText = findViewById(R.id.tv_download);
        uploadText = findViewById(R.id.tv_upload);
        ((LinearLayout) findViewById(R.id.adsbanner)).addView(getBannerView());
        startTest();
    }

    private void startTest() {
        // Read again on each run, so a changed server takes effect on "test again".
        String server = PreferenceManager.getDefaultSharedPreferences(this).getString("speed_test_url", DEFAULT_SERVER);
        status.setText(R.string.please_wait);
        // Network I/O may not run on the main thread, so both measurements run here in sequence.
        new Thread(() -> {
            try {
                double download = measureDownload(server + "/1MB.zip");
                // The download figure is shown before the upload starts, so it stays visible even
                // if the upload fails.
                handler.post(() -> show(downloadText, download));
                double upload = measureUpload(server + "/upload.php");
                handler.post(() -> {
                    show(uploadText, upload);
                    onTestDone(download, upload);
                });
            } catch (IOException e) {
                // An IOException in either phase stops the run with the connection message, and no
                // result is stored.
                handler.post(() -> status.setText(R.string.internetConnetion));
            }
        }).start();
    }

    /** Megabits per second for the given bytes and time. */
    static double mbps(long bytes, long nanos) {
        // Bits divided by seconds, then by one million. 1,048,576 bytes in 2e9 ns gives 8,388,608
        // / 2 / 1e6 ≈ 4.19 Mbps; the max of nanos and 1 keeps a zero duration from dividing by
        // zero.
        return bytes * 8 / (Math.max(nanos, 1) / 1e9) / 1e6;
    }

    private double measureDownload(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The clock starts before getInputStream opens the connection, so connection setup counts
        // toward the time.
        long start = System.nanoTime();
        long bytes = 0;
        byte[] buffer = new byte[16 * 1024];
        try (InputStream in = conn.getInputStream()) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                bytes += read;
            }
        } finally {
            conn.disconnect();
        }
        return mbps(bytes, System.nanoTime() - start);
    }

    private double measureUpload(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // Fixed-length streaming sends the body as it is written instead of buffering it all
        // first.
        conn.setFixedLengthStreamingMode(UPLOAD_BYTES);
        long start = System.nanoTime();
        try (OutputStream out = conn.getOutputStream()) {
            out.write(new byte[UPLOAD_BYTES]);
        }
        try {
            // Waiting for the response code makes the timing include the server finishing the
            // upload. The code itself is not checked.
            conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
        return mbps(UPLOAD_BYTES, System.nanoTime() - start);
    }

    private void show(TextView view, double mbps) {
        view.setText(String.format(Locale.US, "%.2f Mbps", mbps));
        // The meter is given the speed multiplied by 1024; for example, 4.19 becomes about 4290.6
        // with the label "Mbps".
        meter.updateSpeed((float) (mbps * 1024), "Mbps");
    }

    private void onTestDone(double download, double upload) {
        String downloadSpeed = String.format(Locale.US, "%.2f", download);
        String uploadSpeed = String.format(Locale.US, "%.2f", upload);
        SettingsStore store = new SettingsStore(this);
        // The run counter grows by one for each finished test.
        store.setCounter(this, store.getCounter(this) + 1);
        store.setDownload(this, downloadSpeed);
        store.setUpload(this, uploadSpeed);
        store.setDate(this, new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date()));
        // The result screen reads these static fields, so they must be set before it is started.
        SpeedCheckCompleteActivity.downloadSpeed = downloadSpeed;
        SpeedCheckCompleteActivity.uploadSpeed = uploadSpeed;
        status.setText("");
        startActivityForResult(new Intent(this, SpeedCheckCompleteActivity.class), REQUEST_RESULT);
    }

    /** "Test again" on the result screen runs a new test; leaving it any other way ends here too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the base class.
        if (requestCode == REQUEST_RESULT) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK from the result screen means run again; any other result, including
                // backing out, closes this screen.
                startTest();
            } else {
                finish();
            }
        }
    }
}

/*
 * Runs the speed test screen against a test server whose url is stored in default preferences. The
 * tests check what lands in HistoryStore, on the result screen and in the history list, and where
 * SpeedMeterView draws its needle. runTest is the shared driver: it counts stored records, starts
 * SpeedCheckActivity and polls until one more exists, so callers see a finished measurement. The
 * static downloadSpeed and uploadSpeed fields of SpeedCheckCompleteActivity are compared with the
 * result screen and the stored record.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.SpeedCheckActivity;
import com.ralrovo.wifimanager.activities.SpeedCheckCompleteActivity;
import com.ralrovo.wifimanager.activities.SpeedHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.settings.SpeedMeterView;
import data.HistoryStore;
import standin.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    private SpeedTestServer server;

    @Before
    public void setUp() throws Exception {
        TestDevice.joinWifi("Home", "192.168.1.23", "192.168.1.1");
        // The server is created per test and closed in tearDown. The upload test below expects
        // 1024 × 1024 bytes to reach it.
        server = new SpeedTestServer(512 * 1024);
        PreferenceManager.getDefaultSharedPreferences(TestDevice.context()).edit()
                .putString("speed_test_url", server.url()).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private SpeedCheckActivity runTest() throws Exception {
        // Counting before the run lets the wait work even when earlier runs in the same test
        // already stored records.
        int stored = new HistoryStore(TestDevice.context()).loadRecords().size();
        SpeedCheckActivity activity = Robolectric.buildActivity(SpeedCheckActivity.class).setup().get();
        // Waits up to 30 s for one more record, idling the main looper between polls.
        TestDevice.waitFor(() -> new HistoryStore(TestDevice.context()).loadRecords().size() > stored, 30);
        return activity;
    }

    @Test
    public void measuresStoresAndOpensTheResult() throws Exception {
        SpeedCheckActivity activity = runTest();
        // The finished check starts the result screen for a result, and this captured intent
        // builds that screen below.
        Intent result = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SpeedCheckCompleteActivity.class.getName(), result.getComponent().getClassName());
        // 1024 × 1024 = 1048576 bytes must reach the server in one run.
        assertEquals(1024 * 1024, server.lastUploadBytes);
        assertTrue(Double.parseDouble(SpeedCheckCompleteActivity.downloadSpeed) > 0);

        SpeedCheckCompleteActivity complete = Robolectric.buildActivity(SpeedCheckCompleteActivity.class, result).setup().get();
        assertEquals(SpeedCheckCompleteActivity.downloadSpeed, ((TextView) complete.findViewById(R.id.tv1)).getText().toString());
        complete.findViewById(R.id.playedreplay).performClick();
        // Replay finishes the result screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());

        assertEquals(1, new HistoryStore(activity).loadRecords().size());
        // The stored record's upload must equal the static upload string.
        assertEquals(SpeedCheckCompleteActivity.uploadSpeed, new HistoryStore(activity).loadRecords().get(0).getUpload());
    }

    @Test
    public void historyListsAndDeletesTests() throws Exception {
        runTest();
        // Two runs give two records. runTest's relative count lets the second run wait for its own
        // record.
        runTest();
        ActivityController<SpeedHistoryActivity> controller = Robolectric.buildActivity(SpeedHistoryActivity.class).setup();
        SpeedHistoryActivity history = controller.get();
        ListView list = history.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        ((CheckBox) history.findViewById(R.id.iv_Select)).performClick();
        history.findViewById(R.id.delete).performClick();
        TestDevice.idle();
        assertEquals(0, new HistoryStore(history).loadRecords().size());
    }

    /** Where the meter draws its needle's tip for the given speed. */
    private static float[] needleTip(SpeedMeterView meter, float speed) {
        meter.updateSpeed(speed, "Mbps");
        float[] tip = new float[2];
        // The stub Canvas has no bitmap and captures only drawLine. Each call overwrites tip, so
        // the result is the end point of the last line drawn.
        meter.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                tip[0] = stopX;
                tip[1] = stopY;
            }
        });
        return tip;
    }

    @Test
    public void meterNeedleMovesWithTheSpeed() {
        SpeedMeterView meter = new SpeedMeterView(TestDevice.context());
        // Laying out to 400 × 300 gives the view its size, which makes x = 200 its horizontal
        // centre.
        meter.layout(0, 0, 400, 300);
        // Slow points left of the centre, fast right of it.
        assertTrue(needleTip(meter, 512)[0] < 200);
        assertTrue(needleTip(meter, 15000)[0] > 200);
    }

    @Test
    public void unreachableServerShowsNoConnection() throws Exception {
        // Closing the server before the screen starts makes the test's requests fail, so no record
        // may be stored.
        server.close();
        SpeedCheckActivity activity = Robolectric.buildActivity(SpeedCheckActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.tv_status);
        // Polls for up to 30 s until the status text switches to the no-connection string.
        TestDevice.waitFor(() -> status.getText().toString().equals(activity.getString(R.string.internetConnetion)), 30);
        assertEquals(0, new HistoryStore(activity).loadRecords().size());
    }
}

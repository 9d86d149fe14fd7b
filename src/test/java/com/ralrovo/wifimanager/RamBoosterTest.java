/*
 * Checks that RAMActivity lists installed apps, and that the optimize action empties the list,
 * starts CompleteBoosterActivity and finishes. Both optimize tests run through the boost helper. A
 * third test checks that a recent last scan time skips straight to the result.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.CompleteBoosterActivity;
import com.ralrovo.wifimanager.activities.RAMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class RamBoosterTest {

    /** Installs count apps, optimizes and checks that the listed rows are removed and the result follows. */
    private static void boost(int count, int listed) throws Exception {
        // The number of installs and the number of rows expected differ: 14 installs give 12 rows,
        // while 3 give 4.
        for (int i = 0; i < count; i++) {
            TestDevice.installApp("com.example.app" + i, "App " + i);
        }
        RAMActivity activity = Robolectric.buildActivity(RAMActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        TestDevice.waitFor(() -> list.getAdapter() != null, 10);
        assertEquals(listed, list.getAdapter().getItemCount());
        Button optimize = activity.findViewById(R.id.btnoptimizeSaver);
        // The ticker counts up before the button can be used.
        TestDevice.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return optimize.isEnabled();
        }, 20);
        optimize.performClick();
        // Five seconds of looper time let the removal run to the end. Then the rows are gone, the
        // result screen has been started and the activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(CompleteBoosterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Setting up the result screen checks that it builds without throwing.
        Robolectric.buildActivity(CompleteBoosterActivity.class).setup();
    }

    @Test
    public void optimizeRemovesTheAppsAndEndsOnTheResult() throws Exception {
        boost(14, 12);
    }

    @Test
    public void optimizeEndsOnTheResultWithFewerAppsThanTheChainRemoves() throws Exception {
        // The three apps and this one.
        boost(3, 4);
    }

    @Test
    public void secondVisitWithinAMinuteGoesStraightToTheResult() {
        // A last scan 30 seconds ago falls inside the one-minute window, so the screen opens the
        // result straight away.
        new AppPrefs(TestDevice.context()).setLastScanTime(System.currentTimeMillis() - 30_000);
        RAMActivity activity = Robolectric.buildActivity(RAMActivity.class).setup().get();
        assertEquals(CompleteBoosterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

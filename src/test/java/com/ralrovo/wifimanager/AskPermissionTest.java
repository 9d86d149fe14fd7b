/*
 * Checks the permission onboarding screen. Skipping while permissions are missing opens a prompt,
 * and touches on the Allow buttons start the matching requests. Once location and phone state are
 * granted, the screen labels its row Allowed, returns RESULT_OK and finishes. tap sends a down and
 * up pair through the window's decor view at the button's centre, so the touch passes through hit
 * testing like a real finger rather than calling performClick.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.microapp.fivegconverter.R;
import com.ralrovo.wifimanager.activities.AskPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AskPermissionTest {

    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is in window coordinates: a button at (40, 300) sized 200 by 80 gets x 140
        // and y 340.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, a short press, so the view treats it as a click and
        // not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestDevice.idle();
    }

    @Test
    public void onboardingAsksForEachMissingPermissionAndMovesOnOnceGranted() {
        ActivityController<AskPermissionActivity> controller = Robolectric.buildActivity(AskPermissionActivity.class).setup().visible();
        AskPermissionActivity activity = controller.get();
        Button location = activity.findViewById(R.id.btn_location);
        assertEquals(activity.getString(R.string.allow), location.getText().toString());

        // Skipping with permissions missing only shows the attention prompt.
        activity.findViewById(R.id.iv_skip).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.okay));

        // A finger on an "Allow" button does what its row does.
        tap(activity, activity.findViewById(R.id.btn_phone));
        // The screen asks for phone state with code 172 and for location with code 87, the same
        // codes the replayed results below use.
        assertEquals(172, shadowOf(activity).getLastRequestedPermission().requestCode);
        tap(activity, location);
        assertEquals(87, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Granting through the shadow answers no dialog, so the callback is invoked directly with
        // code 87, the one the screen asked with.
        activity.onRequestPermissionsResult(87, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Location granted, the phone-state request follows.
        assertEquals(172, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(172, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Pause and resume make the screen refresh its button labels and check again whether
        // everything it needs is held.
        controller.pause().resume();
        assertEquals("Allowed", location.getText().toString());
        // With location and phone state held the onboarding is done.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

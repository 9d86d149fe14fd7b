/*
 * Shows a dialog that asks for a rating; its positive button opens the store listing for the
 * activity's own package.
 */
package engine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.microapp.fivegconverter.R;

/** Asks for a rating and opens the app's store page when the user agrees. */
public class RateAppHelper {

    /**
     * cancelable decides whether the back key or a tap outside closes the dialog; the negative
     * button only dismisses it.
     */
    public void showRateDialog(boolean cancelable, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()))))
                .setNegativeButton(R.string.not_now, null)
                .show();
    }
}

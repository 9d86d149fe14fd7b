/*
 * Starts the system share sheet, the store page and an email app from an Activity, each through an
 * Intent.
 */
package helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.microapp.fivegconverter.R;

/** Share, more apps and feedback from the dashboard's menu, through the system's own apps. */
public class AppHelper {

    public void shareApp(Activity activity) {
        // A plain-text share, with the app name as subject and a store link built from the package
        // name as text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The chooser lets the user pick the target app each time, and uses the app name as its
        // title.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    public void moreApps(Activity activity) {
        // The developer's store page is found by the developer_name string resource.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=" + activity.getString(R.string.developer_name))));
    }

    public void sendFeedback(Activity activity) {
        // The mailto address comes from the feedback_email resource, and the subject is the app
        // name followed by " feedback".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }
}

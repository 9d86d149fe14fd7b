package campaign;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Opens what a tapped campaign points to: a web page or a deep link into an app. */
public class CampaignActionHandler {

    private final Activity activity;

    public CampaignActionHandler(Activity activity) {
        this.activity = activity;
    }

    public void openUrl(Activity activity, String url) {
        open(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openDeeplink(Activity activity, String deeplink) {
        open(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).addCategory(Intent.CATEGORY_BROWSABLE));
    }

    private void open(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on the device handles it
        }
    }
}

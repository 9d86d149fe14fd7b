/* Stand-in for the store's in-app update service (not served here): there is never an update. */
package update;

import android.app.Activity;

import listener.AdUpdateListener;

public class UpdateManager {

    private final AdUpdateListener listener;

    public UpdateManager(Activity activity) {
        listener = (AdUpdateListener) activity;
    }

    public void checkForUpdate(Activity activity) {
        listener.onUpdateNotAvailable();
    }

    public void onResume() {
    }

    public void onUpdateCancelled() {
    }
}

/* Stand-in for the ad SDK's consent form (not served here): it calls straight back. */
package consent

import android.app.Activity

class ConsentRequester(activity: Activity, onDone: () -> Unit) {
    init {
        onDone()
    }
}

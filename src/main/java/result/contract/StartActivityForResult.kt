/*
 * Contract that launches a caller-built Intent unchanged and wraps the returned code and Intent in
 * an ActivityResult; it inherits the null synchronous result, so a launch is always needed.
 */
package result.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * An [ActivityResultContract] to start an [Activity] for a result.
 */
public class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {
    public companion object {}

    override fun parseResult(resultCode: Int, intent: Intent?) = ActivityResult(resultCode, intent)

    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }
}

/*
 * Contract that packs an IntentSenderRequest into an Intent under a fixed action and extra key,
 * for the handler of that action to start the sender. The returned code and data come back as an
 * ActivityResult, and no synchronous result is ever given.
 */
package result.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

/**
 * An [ActivityResultContract] to start an [IntentSender] for a result.
 */
public class StartIntentSenderForResult : ActivityResultContract<IntentSenderRequest, ActivityResult>() {
    public companion object {}

    override fun createIntent(context: Context, input: IntentSenderRequest): Intent {
        return Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
            .putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?) =
        ActivityResult(resultCode, intent)
}

package result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * An [ActivityResultContract] to request multiple app permissions.
 *
 * Creates a request intent given the array of permissions to check and then returns
 * a map of permissions to boolean if they were granted or denied.
 */
public class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    public companion object {
        /** Builds the permission request [Intent] for the given permissions. */
        public fun createIntent(input: Array<String>): Intent {
            // parseResult reads the permission array back under this same extra key, so both names
            // have to stay in step.
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }
    }

    public override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request is answered at once with an empty map, and nothing is launched.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }

        // This stops at the first permission not granted. The request is then launched for the
        // whole array, including permissions already held.
        val allGranted = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        if (allGranted) {
            val result = input.associateWith { true }
            return SynchronousResult(result)
        }

        return null
    }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createIntent(input)
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): Map<String, Boolean> {
        // A cancelled result or missing data gives an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        if (grantResults == null || permissions == null) return emptyMap()
        val result = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // zip stops at the shorter array: 3 permissions with 2 results give 2 entries. If a name
        // repeats, toMap keeps its last result.
        return permissions.zip(result).toMap()
    }
}

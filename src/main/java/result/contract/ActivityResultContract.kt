package result.contract

import android.content.Context
import android.content.Intent

/**
 * An [Intent]-based contract that builds an [Intent] from an input of type [I] and parses
 * the result [Intent] into an output of type [O].
 *
 * @param I type of input used to build the intent.
 * @param O type of result produced by this contract.
 */
public abstract class ActivityResultContract<I, O> {
    /**
     * Create an intent that can be used for [Activity.startActivityForResult][android.app.Activity.startActivityForResult].
     *
     * @param context Context that can be used to create an intent.
     * @param input input data as required by the contract to create the intent.
     */
    public abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Convert result obtained from
     * [Activity.onActivityResult][android.app.Activity.onActivityResult] to
     * an output that can be consumed.
     *
     * @param resultCode `resultCode` from [Activity.onActivityResult][android.app.Activity.onActivityResult].
     * @param intent `intent` from [Activity.onActivityResult][android.app.Activity.onActivityResult],
     * may be null.
     *
     * @return a parsed output that can be returned by the contract.
     */
    public abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Get a synchronous result for this contract or null if the result has to be obtained
     * by launching the intent.
     *
     * By default this returns null.
     *
     * @param context Context that can be used to create an intent.
     * @param input input data as required by the contract to create the intent.
     */
    public open fun getSynchronousResult(
        context: Context,
        input: I
    ): SynchronousResult<O>? {
        // Null means no immediate answer: the caller launches the intent from createIntent and
        // gets the output later through parseResult.
        return null
    }

    /**
     * Wrapper for results from [getSynchronousResult].
     *
     * @param T type of value returned by the wrapped result
     */
    public class SynchronousResult<T>(private val value: T) {
        /**
         * The wrapper lets a null T be a real synchronous answer. A null wrapper from
         * getSynchronousResult means the intent must be launched.
         */
        public fun getValue(): T {
            return value
        }
    }
}

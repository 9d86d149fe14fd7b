/*
 * Starts coroutines through their dispatcher with cancellation checks. If starting throws, the
 * exception is delivered as a failure to the completion continuation and then rethrown to the
 * caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

private fun resumeWithException(continuation: Continuation<*>, exception: Throwable)
{
    continuation.resumeWith(Result.failure(exception))
    // Rethrowing after resuming means both the completion and the direct caller see the same
    // exception.
    throw exception
}

internal fun startCoroutineCatching(block: Continuation<Unit>, completion: Continuation<*>)
{
    try
    {
        block.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable)
    {
        resumeWithException(completion, e)
    }
}

internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
)
{
    try
    {
        // The coroutine is created without starting, wrapped by the context's interceptor, and
        // then resumed. If the job is already cancelled, onCancellation receives the cause.
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable)
    {
        resumeWithException(completion, e)
    }
}

/*
 * Starts suspend blocks directly in the caller's thread instead of dispatching them.
 * startCoroutineUndispatched reports the outcome only through a completion continuation.
 * getUndispatchedResult returns the value itself, or COROUTINE_SUSPENDED, and throws on failure.
 * Both cast the suspend lambda to a two-argument function whose second argument is the
 * continuation, using kotlinx.coroutines internals reached through the file-level suppression.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

@Suppress("UNCHECKED_CAST")
internal fun <R, T> startCoroutineUndispatched(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
)
{
    // probeCoroutineCreated wraps completion for debug probes, and every result below is reported
    // through the wrapped value.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try
    {
        val context = completion.context
        // Thread-context elements of the completion's context are installed only around the
        // synchronous part of the block. They are restored in finally, even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try
        {
            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally
        {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable)
    {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A synchronous return resumes completion at once. On suspension, resuming is left to whatever
    // the block suspended on.
    if (value !== COROUTINE_SUSPENDED)
    {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs [block] with [coroutine] as its completion and returns the unboxed final state,
 * or [COROUTINE_SUSPENDED] while the block or the coroutine's children are still running.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T, R> getUndispatchedResult(
    coroutine: ScopeCoroutine<in T>,
    receiver: R,
    block: suspend R.() -> T
): Any?
{
    val result = try
    {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, coroutine)
    } catch (e: Throwable)
    {
        // Wrapping the exception lets it go through makeCompletingOnce like a normal result, so
        // the coroutine's job and its children see the failure.
        CompletedExceptionally(e)
    }

    return if (result === COROUTINE_SUSPENDED)
    {
        COROUTINE_SUSPENDED
    } else
    {
        val cause = coroutine.makeCompletingOnce(result)
        when (cause)
        {
            // The block has returned, but children are still running, so the caller must treat
            // this as suspended.
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            is CompletedExceptionally ->
            {
                val uCont = coroutine.uCont
                val exception = cause.cause
                // When recovery is enabled and the continuation exposes stack frames, the
                // exception is rebuilt with the caller's frames before being thrown.
                throw if (RECOVER_STACK_TRACES && uCont is CoroutineStackFrame) recoverStackTrace(
                    exception,
                    uCont
                )
                else exception
            }

            else -> cause.unboxState()
        }
    }
}

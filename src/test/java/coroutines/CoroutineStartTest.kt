/*
 * Tests two coroutine start helpers through Recorder, a continuation that keeps the Result it is
 * resumed with and the thread that resumed it. The undispatched start must run the block and
 * resume the recorder on the calling thread, and a thrown exception must arrive as a failed
 * Result. The cancellable start, given a Default-dispatcher context, must resume the recorder on a
 * different thread.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The copies of kotlinx's coroutine start helpers. */
@RunWith(RobolectricTestRunner::class)
class CoroutineStartTest {

    private class Recorder<T>(override val context: CoroutineContext) : Continuation<T> {
        var result: Result<T>? = null
        var thread: Thread? = null
        override fun resumeWith(result: Result<T>) {
            this.result = result
            thread = Thread.currentThread()
        }
    }

    @Test
    fun undispatchedStartRunsOnTheCallingThreadAndDeliversFailures() {
        val done = Recorder<String>(EmptyCoroutineContext)
        startCoroutineUndispatched<Int, String>({ "got $this" }, 7, done)
        assertEquals("got 7", done.result!!.getOrThrow())
        assertSame(Thread.currentThread(), done.thread)

        val failed = Recorder<String>(EmptyCoroutineContext)
        startCoroutineUndispatched<Int, String>({ throw IllegalStateException("boom") }, 7, failed)
        assertEquals("boom", failed.result!!.exceptionOrNull()!!.message)
    }

    @Test
    fun cancellableStartGoesThroughTheDispatcher() = runBlocking {
        val done = Recorder<Int>(Dispatchers.Default)
        val block: suspend Int.() -> Int = { this * 2 }
        block.startCoroutineCancellable(21, done)
        // The cancellable start returns before the dispatched block has run, so the test polls
        // every 5 ms until the recorder has been resumed.
        while (done.result == null) Thread.sleep(5)
        assertEquals(42, done.result!!.getOrThrow())
        assert(done.thread !== Thread.currentThread())
    }
}

package kotlinx.coroutines.experimental

import kotlinx.coroutines.experimental.a.m
import kotlin.coroutines.experimental.Continuation

internal interface ab<in T> : Runnable {
    fun b(): Int

    fun c(): Any?

    fun c(state: Any?): Throwable? =
        (state as? i)?.a

    @Suppress("UNCHECKED_CAST")
    fun <T> b(state: Any?): T =
        state as T

    fun d(): Continuation<T>

    override fun run() {
        try {
            @Suppress("UNCHECKED_CAST")
            val delegate = d() as DispatchedContinuation<T>
            val continuation = delegate.b

            // Only resumes that can be cancelled check for cancellation; all others just continue execution.
            val cancellable = au.a(b())
            val context = continuation.context
            val job = if (cancellable) context[al.a] else null
            val state = c() // NOTE: it can throw exception

            // The value taken from m.a(context) is put back in finally, so it is restored even
            // when resuming throws.
            val oldValue = m.a(context)
            try {
                if (job != null && !job.g())
                    continuation.resumeWithException(job.h())
                else {
                    val exception = c(state)
                    if (exception != null) continuation.resumeWithException(exception)
                    else continuation.resume(b(state)) // just resume, don't dispatch
                }
            } finally {
                m.a(context, oldValue)
            }
        } catch (e: Throwable) {
            // Any throwable, including one from c(), is rethrown wrapped in y with this task in
            // the message.
            throw y("Unexpected exception running $this", e)
        }
    }
}

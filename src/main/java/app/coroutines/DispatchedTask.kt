@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.MODE_UNDISPATCHED
import kotlinx.coroutines.ThreadLocalEventLoop
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.updateUndispatchedCompletion

/** Whether the resume mode is one of the cancellable modes (1 or 2). */
internal val Int.isCancellableMode: Boolean
    get() = this == 1 || this == 2

/** Whether the resume mode is the reusable cancellable mode (2). */
internal val Int.isReusableMode: Boolean
    get() = this == 2

/**
 * Tries to dispatch the given [task][DispatchedTask] by using the dispatcher of its [delegate][DispatchedTask.delegate]
 * when possible (if it is a [DispatchedContinuation], the mode is not undispatched and the cancellable modes
 * of the task and its delegate are compatible).
 * Otherwise, falls back to [resume].
 */
internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = delegate
    val undispatched = mode == MODE_UNDISPATCHED
    // Undispatched mode, a delegate that is not a DispatchedContinuation, or a mismatch in
    // cancellability between mode and resumeMode all skip the dispatcher and resume on the current
    // thread.
    if (!undispatched &&
        (delegate is DispatchedContinuation<*>) &&
        mode.isCancellableMode == resumeMode.isCancellableMode
    ) {
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        // When no dispatch is needed, the task runs in this thread's event loop.
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            resumeInEventLoop()
        }
        return
    }
    resume(delegate, undispatched)
}

/**
 * Resumes [delegate] with the result of the task. When [undispatched], the wrapped continuation
 * is resumed directly within its own thread context, which is restored afterwards.
 */
internal fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    // The state is taken once here, and the exception check decides between failure and success.
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null) {
        Result.failure(exception)
    } else {
        Result.success(getSuccessfulResult<T>(state))
    }
    if (undispatched) {
        delegate as DispatchedContinuation<T>
        val continuation = delegate.continuation
        val countOrElement = delegate.countOrElement
        val context = continuation.context
        val oldValue = updateThreadContext(context, countOrElement)
        // NO_THREAD_ELEMENTS means the context installed nothing, so there is no completion to
        // track.
        val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
            continuation.updateUndispatchedCompletion(context, oldValue)
        } else {
            null
        }
        try {
            delegate.continuation.resumeWith(result)
        } finally {
            // The finally runs even when resumeWith throws; the old context is restored unless the
            // undispatched completion reports it still holds it.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                restoreThreadContext(context, oldValue)
            }
        }
        return
    }
    delegate.resumeWith(result)
}

/**
 * Runs the task in the current thread's event loop, or queues it there when
 * an unconfined loop is already active.
 */
private fun <T> DispatchedTask<T>.resumeInEventLoop() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // An unconfined loop already running on this thread takes the task as a queued event, so
    // nested resumes do not run inside each other.
    if (eventLoop.isUnconfinedLoopActive) {
        // When unconfined loop is active, just dispatch an event in it
        eventLoop.dispatchUnconfined(this)
        return
    }
    // Unconfined loop is not active => go to slow-path
    // Set the flag that unconfined loop is active
    eventLoop.incrementUseCount(unconfined = true)
    try {
        resume(delegate, true)
        // process an unconfined event as long as we can
        while (eventLoop.processUnconfinedEvent()) { /* loop */
        }
    } catch (e: Throwable) {
        /*
         * Handle unexpected exception in event-loop.
         * Note that resume() bypasses the exception handler
         * (if any) of the current coroutine.
         */
        handleFatalException(e, null)
    } finally {
        eventLoop.decrementUseCount(unconfined = true)
    }
}

package app.refresh

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A simple loop that periodically invokes a callback
 * while the application is in the ["Found" state][SearchResult.Found].
 *
 * This class:
 * - Starts a refresh loop when the app enters the FOUND state.
 * - Stops the loop on other state changes or when [stop] is called.
 *
 * The loop repeats every [delayDuration] (default: 5 minutes).
 */
class RefreshLoop(
    private val scope: CoroutineScope,
    private val delayDuration: Duration = 5.toDuration(DurationUnit.MINUTES)
) {
    private var job: Job? = null

    /**
     * Called whenever the application's search state changes.
     *
     * Starts the refresh loop when the state is "Found" and no loop is running,
     * and stops it otherwise.
     *
     * @param state The current search result state.
     * @param block A suspending function invoked on each loop cycle.
     */
    fun onStateChanged(
        state: SearchResult,
        block: suspend () -> Unit
    ) {
        // A new loop starts only for Found with no job running; any state other than Found
        // cancels the current job.
        if (job == null
            && state == SearchResult.Found
        ) {
            startLoop(block)
        } else if (state != SearchResult.Found) cancelJob()
    }

    /**
     * Stops the refresh loop immediately.
     */
    fun stop() {
        cancelJob()
    }

    /**
     * Launches the periodic refresh loop.
     *
     * The loop executes [block] repeatedly as long as the
     * coroutine scope is active, waiting [delayDuration] before each call.
     */
    private fun startLoop(block: suspend () -> Unit) {
        cancelJob() // ensure no duplicate jobs
        job = scope.launch {
            // isActive turns false once the job or scope is cancelled, and delay throws on
            // cancellation too.
            while (isActive) {
                // The delay comes first, so block first runs one delayDuration after the start, 5
                // minutes with the default, not at once.
                delay(delayDuration)
                block()
            }
        }
    }

    /** Cancels the current loop job, if any. */
    private fun cancelJob() {
        job?.cancel()
        // Clearing the reference lets the next Found state start a fresh loop.
        job = null
    }
}

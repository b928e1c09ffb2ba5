package app.startup

import json.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger
import monitoring.SelfMonitor
import org.json.JSONException
import org.json.JSONObject
import platform.Technology
import session.SessionMetrics

/**
 * Holds the first startup event for delayMillis before dispatching it, only for React Native and
 * Flutter. Every other event is dispatched at once.
 */
internal class StartupEvents(
    private val delayMillis: Long,
    config: OneAgentConfiguration,
    private val scope: CoroutineScope,
    private val dispatcher: EventDispatcher,
    private val selfMonitor: SelfMonitor
) {

    /**
     * Whether the startup event listening is enabled
     */
    private val enabled = when (config.technology) {
        Technology.REACT_NATIVE, Technology.FLUTTER -> true
        else -> false
    }

    /**
     * Startup event waiting to be dispatched
     */
    private var startupEvent: JSONObject? = null

    /**
     * Session information of the pending startup event
     */
    private var sessionMetrics: SessionMetrics? = null

    /**
     * The coroutine scheduled to dispatch the startup event
     */
    private var dispatchJob: Job? = null

    /**
     * Whether a startup event was already recorded
     */
    private var dispatched = false

    /**
     * Clears cache
     */
    private fun clear() {
        startupEvent = null
        dispatchJob = null
        sessionMetrics = null
    }

    private fun dispatchStartupEvent(event: JSONObject, sessionMetrics: SessionMetrics) {
        if (sessionMetrics.isCollectionEnabled) {
            // Dispatch runs in its own coroutine, so callers holding the lock don't wait on it.
            scope.launch {
                dispatcher.dispatch(event, sessionMetrics, null)
            }
        } else {
            Logger.debug(
                "agentDispatchingEvents",
                "startup shouldn't be collected, DataCollectionLevel is Off"
            )
        }
    }

    /**
     * Records a startup event
     *
     * @param startupJsonObject An event in JSON form
     * @param startupStartTsMs Start time of the startup in milliseconds
     * @param startupDurationMs Duration of the application startup
     */
    @Throws(JSONException::class)
    fun recordStartupEvent(
        startupJsonObject: JSONObject,
        startupStartTsMs: Long,
        startupDurationMs: Long,
        sessionInformationMetrics: SessionMetrics
    ) {
        val event = JsonUtils.copy(startupJsonObject)
        event.put("start_time", startupStartTsMs)
        event.put("duration", startupDurationMs)
        // The lock guards dispatched, startupEvent, sessionMetrics and dispatchJob against
        // concurrent calls.
        synchronized(this) {
            // dispatch right away if deferring is disabled
            // or a startup event was already recorded
            if (!enabled || dispatched) {
                return dispatchStartupEvent(event, sessionInformationMetrics)
            }

            // otherwise, dispatch it after delayMillis
            dispatched = true
            sessionMetrics = sessionInformationMetrics
            startupEvent = event
            dispatchJob = scope.launch {
                try {
                    delay(delayMillis)
                } catch (cancel: Exception) {
                    Logger.error(
                        "agentDispatchingEvents",
                        "Native startupEvent is stopped to be processed",
                        cancel,
                    )
                    return@launch
                }

                try {
                    // Retakes the lock so the pending event can't change while it is dispatched.
                    synchronized(this@StartupEvents) {
                        startupEvent?.let {
                            // only dispatch while this coroutine is still active
                            if (isActive) {
                                // The delayed dispatch uses the metrics captured from this call,
                                // not the sessionMetrics field.
                                dispatchStartupEvent(it, sessionInformationMetrics)
                            }
                        }
                        // Clears even if nothing was sent. dispatched stays true, so later events
                        // go straight out.
                        clear()
                    }
                } catch (exception: Exception) {
                    Logger.error(
                        "agentDispatchingEvents",
                        "Native startupEvent is stopped to be processed",
                        exception,
                    )
                }
            }
        }
    }
}

package com.eltenix.analytics.internal.modues.analytics

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The request timer (sends buffered events) and the alive timer (sends the session flash event),
 * with the periods of the applied config; each tick queues its task.
 */
class Timers(private val state: AnalyticsState) {
    /**
     * One daemon thread, so ticks never overlap and never keep the process alive.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "eltenix-timers").apply { isDaemon = true } }
    private var request: ScheduledFuture<*>? = null
    private var alive: ScheduledFuture<*>? = null

    private fun schedule(previous: ScheduledFuture<*>?, seconds: Long, tick: () -> Unit): ScheduledFuture<*> {
        // cancel(false) lets a tick that is already running finish.
        previous?.cancel(false)
        // The first tick comes one full period after scheduling: with 30, at 30 s, then every 30
        // s. A zero period throws IllegalArgumentException.
        return scheduler.scheduleAtFixedRate(tick, seconds, seconds, TimeUnit.SECONDS)
    }

    fun resetRequestTimer() {
        request = schedule(request, state.configManager.config.sendInterval) { ScheduleSendTask(state).invoke() }
    }

    fun resetAliveTimer() {
        alive = schedule(alive, state.configManager.config.aliveInterval) { ScheduleNextTask(state).invoke() }
    }

    /** Stops both, then restarts them if tracking is on and the session active. */
    fun resetTimers() {
        // Stopping first leaves no old timer running alongside the restarted one.
        stop()
        ScheduleTimersTask(state).invoke()
    }

    fun stop() {
        request?.cancel(false)
        alive?.cancel(false)
    }
}

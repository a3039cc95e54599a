package com.eltenix.analytics.internal.modues.abtest

import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.schedule

/**
 * The hold-up of one remote config request: after holdUpTime seconds (none when 0) onTimeout runs,
 * unless the task was stopped first.
 */
class RemoteConfigTask(val holdUpTime: Double, onTimeout: () -> Unit) {
    private val stopped = AtomicBoolean(false)
    /**
     * A daemon timer, so it doesn't keep the process alive; a 1.5 s hold-up is scheduled as 1500
     * ms.
     */
    private val timer = if (holdUpTime > 0) Timer(true).apply {
        // The timeout and stopTask race on the same flag, so only one of them wins.
        schedule((holdUpTime * 1000).toLong()) { if (stopped.compareAndSet(false, true)) onTimeout() }
    } else null

    fun isTimeoutValid() = !stopped.get()

    /** Stops the task; true when it was still valid, so that its timeout no longer runs. */
    fun stopTask(): Boolean {
        timer?.cancel()
        return stopped.compareAndSet(false, true)
    }
}

package com.eltenix.analytics.internal.queue

import com.eltenix.analytics.internal.logger.Logger
import java.util.concurrent.Executors

/**
 * The SDK's one ordered background queue ("incoming"): tasks run one at a time in the order they
 * were queued; a task that throws is logged and the queue goes on.
 */
class QueueManager {
    fun enqueue(task: () -> Any?) = runIncoming(task)

    companion object {
        // A single daemon thread runs tasks in queue order and doesn't keep the process alive at
        // exit.
        private val incoming = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "eltenix-incoming").apply { isDaemon = true }
        }

        fun runIncoming(task: () -> Any?) {
            incoming.execute {
                // Only an Exception is caught and logged; an Error still escapes the task.
                try {
                    task()
                } catch (e: Exception) {
                    Logger.error("[Queue] A task failed", e)
                }
            }
        }
    }
}

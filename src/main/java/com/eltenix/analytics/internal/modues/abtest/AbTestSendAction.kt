package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.backend.repository.RemoteConfig
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * Requests the experiments and queues the config's application when one arrives.
 */
class AbTestSendAction(private val controller: AbTestController) : () -> Unit {
    override fun invoke() {
        val state = controller.state
        when (val result = state.backend.getConfigResult(state.appKey, controller.requestMessage())) {
            is RemoteConfig -> QueueManager.runIncoming(ApplyRemoteConfigTask(controller, result))
            else -> Logger.warning("[AB Test] No remote config: ${result.javaClass.simpleName}")
        }
    }
}

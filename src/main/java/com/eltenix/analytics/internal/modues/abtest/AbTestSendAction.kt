package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import com.eltenix.analytics.internal.backend.repository.RemoteConfig
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * Requests the experiments and queues the config's application when one arrives; when none does,
 * the listener hears Failure at once, unless the hold-up already told it.
 */
class AbTestSendAction(private val controller: AbTestController) : () -> Unit {
    override fun invoke() {
        val state = controller.state
        // A received config is applied later, on the incoming queue, not here.
        when (val result = state.backend.getConfigResult(state.appKey, controller.requestMessage())) {
            is RemoteConfig -> QueueManager.runIncoming(ApplyRemoteConfigTask(controller, result))
            else -> {
                Logger.warning("[AB Test] No remote config: ${result.javaClass.simpleName}")
                // stopTask is false when the hold-up already fired or was stopped, so the listener
                // never hears Failure twice.
                if (controller.remoteConfigHolder.configTask.stopTask()) {
                    controller.remoteConfigListener?.onReceived(DTDRemoteConfigReceiveResult.Failure)
                }
            }
        }
    }
}

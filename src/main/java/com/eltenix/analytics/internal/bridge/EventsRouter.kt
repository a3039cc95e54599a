/*
 * Lets the push module use analytics without holding the core itself. Logs go straight to Logger.
 * Push events go through record, which runs on the incoming queue and reaches the core only when
 * AnalyticsFacade has one. Without a core, the event is dropped with a not-initialized warning.
 */
package com.eltenix.analytics.internal.bridge

import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.analytics.AnalyticsFacade
import com.eltenix.analytics.internal.modues.analytics.AnalyticsState
import com.eltenix.analytics.internal.queue.QueueManager
import org.json.JSONObject

/**
 * The push module's way into analytics: its log, whether analytics is initialized, and push
 * received / opened and its token recorded as analytics events ("pr", "po", "pt").
 */
object EventsRouter {
    /**
     * Each level goes to the Logger method of the same severity; t may be null.
     */
    fun sendLog(level: DTDLogLevel, message: String, t: Throwable?) = when (level) {
        DTDLogLevel.Error -> Logger.error(message, t)
        DTDLogLevel.Warning -> Logger.warning(message, t)
        DTDLogLevel.Info -> Logger.info(message, t)
        DTDLogLevel.Debug -> Logger.debug(message, t)
    }

    /**
     * Becomes true only once initialize's queued task has set the core, not when initialize is
     * called.
     */
    fun isInit() = AnalyticsFacade.instance.analyticsCore != null

    /**
     * The core is looked up inside the queued task, so an event queued after initialize finds the
     * core that initialize set.
     */
    private fun record(code: String, json: JSONObject) = QueueManager.runIncoming {
        (AnalyticsFacade.instance.analyticsCore as AnalyticsState?)?.record(code, json)
            ?: AnalyticsFacade.instance.reportNotInitialized("push $code")
    }

    fun sendPushReceived(time: Long, systemId: Int) = record("pr", JSONObject().put("pushId", systemId).put("pushTime", time))

    /**
     * JSONObject.put with a null value leaves the key out, so a null buttonId is not sent.
     */
    fun sendPushOpened(time: Long, systemId: Int, buttonId: String?) =
        record("po", JSONObject().put("pushId", systemId).put("pushTime", time).put("buttonId", buttonId))

    fun sendPushToken(token: String) = record("pt", JSONObject().put("token", token))
}

/*
 * Sends every buffered event row in one report: the device report plus an events array holding
 * each row's eventJson, posted with a fresh random UUID as the request identifier. A failed send
 * keeps every row for the next attempt. With tracking off, the same rows are deleted unsent.
 * sendFlashEvent records an "al" event first, so that event goes out in the report it triggers.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.repository.SendResult
import com.eltenix.analytics.internal.domain.events.SessionFlashEvent
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.storage.Storage.Companion.column
import com.eltenix.analytics.internal.storage.sqlite.ComparisonOperator
import com.eltenix.analytics.internal.storage.sqlite.LongColumnType
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import com.eltenix.analytics.internal.storage.sqlite.StringColumnType
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Sends the stored events as one report and deletes them once the server took it; with tracking
 * off they are dropped unsent.
 */
class EventSender(private val state: AnalyticsState) {
    private val events get() = state.storage.contract.events

    fun sendBufferedEvents() {
        val rows = state.storage.select(events, COLUMNS)
        if (rows.isEmpty()) return
        // The delete bound is the last row's _id, and the delete uses LessOrEqual, so it removes
        // that row and every row with a smaller _id.
        val lastId = (rows.last().findValue("_id") as SqlValue.LongValue).aLong
        val sent = listOf(column("_id", lastId))
        if (!state.configManager.trackingAvailable) {
            state.storage.delete(events, sent, ComparisonOperator.LessOrEqual)
            return
        }
        val report = state.deviceReport().put("events", JSONArray(rows.map { JSONObject((it.findValue("eventJson") as SqlValue.StringValue).string) }))
        // Rows are deleted only on SendResultSuccess; any other result leaves them for the next
        // report.
        if (state.backend.sendRequest(state.appKey, state.message(report), UUID.randomUUID().toString()) == SendResult.SendResultSuccess) {
            state.storage.delete(events, sent, ComparisonOperator.LessOrEqual)
        } else {
            Logger.warning("[Analytics] ${rows.size} events are kept for the next report")
        }
    }

    fun sendFlashEvent(event: SessionFlashEvent) {
        state.record("al", JSONObject().put("sessionId", event.sessionId))
        sendBufferedEvents()
    }

    private companion object {
        val COLUMNS = listOf(SelectParameter("_id", LongColumnType), SelectParameter("eventJson", StringColumnType))
    }
}

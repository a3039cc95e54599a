/*
 * Records in the project's subscriptions row whether the restore event for transaction history has
 * gone out, and inserts that row at construction if none exists. isHistoryNeedReset compares a new
 * config's history version with the applied one, so it must run before ConfigManager.applyConfig
 * replaces that config.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.storage.Storage
import com.eltenix.analytics.internal.storage.Storage.Companion.column

/**
 * Whether the transaction history has been sent (subscriptions.alreadySendRestoreEvent); a config
 * with a newer history version asks for it again.
 */
class HistoryMarker internal constructor(
    private val storage: Storage,
    projectId: Long,
    private val configManager: ConfigManager
) {
    private val project = listOf(column("projectId", projectId))

    init {
        if (storage.long(storage.contract.subscriptions, "_id", project) == null) storage.insert(storage.contract.subscriptions, project)
    }

    fun isHistoryNeedReset(entry: ConfigEntry) = entry.historyVersion > configManager.config.historyVersion

    fun resetHistoryMark() = mark(false)

    /**
     * Only a stored 0 counts as not sent; a null column gives false.
     */
    fun isRestoreRequired() = storage.long(storage.contract.subscriptions, "alreadySendRestoreEvent", project) == 0L

    fun mark(sent: Boolean) {
        storage.update(storage.contract.subscriptions, listOf(column("alreadySendRestoreEvent", sent)), project)
    }
}

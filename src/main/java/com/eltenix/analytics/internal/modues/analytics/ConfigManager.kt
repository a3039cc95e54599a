/*
 * Keeps the project's backend config in memory and in the projects row whose _id is the project
 * id, and copies its exclusions into Validator. The stored text is read once at construction, with
 * an empty JSON object when nothing is stored. applyConfig updates the in-memory copy, Validator
 * and storage in that order. The tracking switch is not cached: each read and write goes straight
 * to storage.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.storage.Storage
import com.eltenix.analytics.internal.storage.Storage.Companion.column
import com.eltenix.analytics.internal.validator.Validator
import org.json.JSONObject

/**
 * The applied backend config, kept in projects.configuration, and the tracking switch, kept in
 * projects.trackingAvailable.
 */
class ConfigManager internal constructor(private val storage: Storage, private val projectId: Long) {
    private val project = listOf(column("_id", projectId))

    var config = ConfigEntry(JSONObject(storage.string(storage.contract.projects, "configuration", project) ?: "{}"))
        private set

    init {
        Validator.exclusions = config.exclusions
    }

    /**
     * Only a stored 0 reads as off; a missing value (null) or any other number reads as on.
     */
    var trackingAvailable: Boolean
        get() = storage.long(storage.contract.projects, "trackingAvailable", project) != 0L
        set(value) {
            storage.update(storage.contract.projects, listOf(column("trackingAvailable", value)), project)
        }

    fun applyConfig(entry: ConfigEntry) {
        config = entry
        Validator.exclusions = entry.exclusions
        storage.update(storage.contract.projects, listOf(column("configuration", entry.json.toString())), project)
    }

    /** True when the project keeps more users than the config allows. */
    fun checkIfNeedRemoveUsersData(entry: ConfigEntry): Boolean =
        storage.select(storage.contract.users, UserRepository.ID, listOf(column("projectId", projectId))).size > entry.userLimit
}

package com.eltenix.analytics.internal.domain.events.abTests

import org.json.JSONObject

/**
 * One experiment of a remote config: its group, the values the group gets, and the conditions
 * (an event code) that involve a user; without conditions a user is involved at once.
 */
class AbTestExperiment(
    val id: Long,
    @JvmField val active: Boolean,
    val group: String,
    val parameters: JSONObject,
    val conditions: JSONObject?
)

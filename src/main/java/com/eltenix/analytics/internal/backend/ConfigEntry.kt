package com.eltenix.analytics.internal.backend

import org.json.JSONObject

/**
 * The backend config: exclusions (event code to excluded values, none meaning the whole code),
 * timer periods and session timeout in seconds, how many users are kept, and the version of the
 * transaction history; absent keys take the defaults.
 */
class ConfigEntry(val json: JSONObject) : BackendConfig() {
    /**
     * A code mapped to an empty list excludes every value of that code.
     */
    val exclusions: Map<String, List<String>> = json.optJSONObject("exclude")?.let { exclude ->
        exclude.keys().asSequence().associateWith { code ->
            exclude.optJSONArray(code)?.let { values -> List(values.length()) { values.getString(it) } } ?: emptyList()
        }
    } ?: emptyMap()
    /**
     * In seconds; 60 when the key is missing or isn't a number.
     */
    val sendInterval = json.optLong("sendInterval", 60)
    val aliveInterval = json.optLong("aliveInterval", 60)
    /**
     * 600 seconds, ten minutes, when absent.
     */
    val sessionTimeout = json.optLong("sessionTimeout", 600)
    val userLimit = json.optInt("userLimit", 10)
    val historyVersion = json.optLong("historyVersion", 0)
}

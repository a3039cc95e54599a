package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.logger.Logger

/**
 * Exclusions of the applied backend config, and the range check the tasks share.
 */
object Validator {
    /**
     * Event code to the values excluded under it; an empty list excludes the whole code.
     */
    @Volatile
    var exclusions: Map<String, List<String>> = emptyMap()

    fun isExcluded(code: String, value: Any?): Boolean {
        // A code with no entry is never excluded.
        val values = exclusions[code] ?: return false
        // A post is excluded by its network, as a connect is
        val key = if (value is SocialNetworkPostData) value.network else value?.toString()
        // A null value is excluded only when the list for its code is empty.
        val excluded = values.isEmpty() || (key != null && key in values)
        if (excluded) Logger.info("The event $code${value?.let { " ($it)" } ?: ""} is excluded by the config")
        return excluded
    }

    fun inInterval(method: String, what: String, value: Int, min: Int, max: Int): Boolean {
        // Both bounds are inclusive, e.g. min 1 and max 5 accept 1 and 5.
        if (value in min..max) return true
        Logger.warning("$method: $what $value is not within [$min, $max]")
        return false
    }
}

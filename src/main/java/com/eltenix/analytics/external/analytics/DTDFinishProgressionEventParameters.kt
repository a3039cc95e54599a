package com.eltenix.analytics.external.analytics

/**
 * What a caller tells of a progression finish: success, duration in seconds, and the resources
 * spent and earned by name.
 */
data class DTDFinishProgressionEventParameters(
    var isSuccess: Boolean = true,
    var duration: Long? = null,
    var spent: Map<String, Long> = emptyMap(),
    var earned: Map<String, Long> = emptyMap()
) {
    /**
     * A shallow copy: the spent and earned maps themselves are shared, not copied.
     */
    internal fun clone() = copy()
}

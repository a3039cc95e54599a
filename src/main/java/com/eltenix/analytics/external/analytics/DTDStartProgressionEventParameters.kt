package com.eltenix.analytics.external.analytics

/**
 * What a caller tells of a progression start: its difficulty and where it was started from.
 */
data class DTDStartProgressionEventParameters(var difficulty: Int? = null, var source: String? = null) {
    /**
     * Copies the fields, so setting them on this object later leaves the copy unchanged.
     */
    internal fun clone() = copy()
}

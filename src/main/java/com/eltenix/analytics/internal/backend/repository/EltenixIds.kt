/*
 * Identification result that holds an optional id, a cross-platform id and a timestamp, each
 * defaulting to null, and renders them for logging.
 */
package com.eltenix.analytics.internal.backend.repository

data class EltenixIds(
    val eltenixId: Long? = null,
    val crossPlatformEltenixId: Long? = null,
    val eltenixIdTimestamp: Long? = null
) : BackendUserData() {
    override fun toString(): String {
        val stringBuilder = StringBuffer()
        eltenixId?.let { stringBuilder.append("\teltenixId: $eltenixId\n") }
        crossPlatformEltenixId?.let { stringBuilder.append("\tcrossPlatformEltenixId: $crossPlatformEltenixId\n") }
        eltenixIdTimestamp?.let { stringBuilder.append("\teltenixIdTimestamp: $eltenixIdTimestamp\n") }
        // Only non-null fields add a tab-indented line, so with all three null the fixed "Empty
        // failed" text is returned.
        return if (stringBuilder.isNullOrEmpty()) "Empty failed"
        else stringBuilder.toString()
    }
}

package com.eltenix.analytics.internal.backend.repository

/**
 * A message to the backend: the payload text and its content type.
 */
data class RequestMessage(val type: String, val payload: String) {
    companion object {
        /**
         * The content type AnalyticsState.message gives every JSON payload it sends.
         */
        const val JSON = "application/json"
    }
}

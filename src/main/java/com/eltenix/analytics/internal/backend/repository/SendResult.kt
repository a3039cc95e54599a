package com.eltenix.analytics.internal.backend.repository

/**
 * Whether the server took a report.
 */
sealed class SendResult {
    /**
     * Objects, so a result is compared by identity and carries no detail.
     */
    object SendResultSuccess : SendResult()
    object SendResultFailure : SendResult()
}

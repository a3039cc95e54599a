package com.eltenix.analytics.internal.platform.repository.playservice

/**
 * Ends the referrer client's connection once a state has been delivered.
 */
internal class ReferrerCleanup(private val callback: ReferrerStateCallback) : () -> Unit {
    /**
     * The callback's listener must be set first, or this throws
     * UninitializedPropertyAccessException.
     */
    override fun invoke() = callback.endConnection()
}

package com.eltenix.analytics.internal.platform.repository.playservice

/**
 * What ReferrerClientHolder reports of one install referrer lookup.
 */
interface ReferrerListener {
    /**
     * referrer may be null; RepositoryReferrerListener turns it into empty text.
     */
    fun onReferrerReceived(referrer: String?, instantParam: Boolean, beginSeconds: Long, clickSeconds: Long)
    fun onDisconnected()
    fun onNoDetails()
    fun onServiceUnavailable()
    fun onFeatureNotSupported()
    fun onSetupError()
}

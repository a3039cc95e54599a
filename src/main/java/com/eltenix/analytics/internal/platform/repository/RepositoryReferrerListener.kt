/*
 * Adapts ReferrerListener callbacks to ReferrerStateListener. A received referrer becomes
 * InstallReferrerData, and each failure kind maps to one InstallReferrerState. A disconnect is
 * forwarded as onServiceDisconnected, not as a state.
 */
package com.eltenix.analytics.internal.platform.repository

import com.eltenix.analytics.internal.platform.repository.playservice.InstallReferrerState
import com.eltenix.analytics.internal.platform.repository.playservice.ReferrerListener
import com.eltenix.analytics.internal.platform.repository.playservice.ReferrerStateListener

/**
 * Turns the client's reports into InstallReferrerState for a ReferrerStateListener.
 */
internal class RepositoryReferrerListener(private val listener: ReferrerStateListener) : ReferrerListener {
    override fun onReferrerReceived(referrer: String?, instantParam: Boolean, beginSeconds: Long, clickSeconds: Long) =
        listener.onStateChanged(InstallReferrerState.InstallReferrerData(referrer ?: "", instantParam, beginSeconds, clickSeconds))

    override fun onDisconnected() = listener.onServiceDisconnected()
    override fun onNoDetails() = listener.onStateChanged(InstallReferrerState.Other)
    override fun onServiceUnavailable() = listener.onStateChanged(InstallReferrerState.Unavailable)
    override fun onFeatureNotSupported() = listener.onStateChanged(InstallReferrerState.Unsupported)
    override fun onSetupError() = listener.onStateChanged(InstallReferrerState.Failed)
}

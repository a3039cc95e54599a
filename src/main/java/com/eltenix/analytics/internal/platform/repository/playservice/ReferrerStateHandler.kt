/*
 * Converts InstallReferrerState updates into ReferrerState values for the callback. Each state
 * change is forwarded once, and then a ReferrerCleanup for the same callback is enqueued on the
 * holder's queue. A service disconnect only reports ReferrerState.Other and enqueues nothing.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

internal class ReferrerStateHandler(
    private val callback: ReferrerStateCallback,
    private val holder: ReferrerQueueHolder
) : ReferrerStateListener {

    override fun onServiceDisconnected() {
        callback.onReferrerState(ReferrerState.Other)
    }

    override fun onStateChanged(installReferrerState: InstallReferrerState) {
        when (installReferrerState) {
            is InstallReferrerState.InstallReferrerData -> {
                // Field-by-field copy; no value is checked or converted.
                callback.onReferrerState(
                    ReferrerState.ReferrerData(
                        installReferrer = installReferrerState.installReferrer,
                        googlePlayInstantParam = installReferrerState.googlePlayInstantParam,
                        installBeginTimeStampSeconds = installReferrerState.installBeginTimeStampSeconds,
                        referrerClickTimestampSeconds = installReferrerState.referrerClickTimestampSeconds
                    )
                )
            }
            InstallReferrerState.Disconnected -> callback.onReferrerState(ReferrerState.Disconnected)
            InstallReferrerState.Blocked -> callback.onReferrerState(ReferrerState.Blocked)
            InstallReferrerState.Unsupported -> callback.onReferrerState(ReferrerState.Unsupported)
            InstallReferrerState.Failed -> callback.onReferrerState(ReferrerState.Failed)
            InstallReferrerState.Unavailable -> callback.onReferrerState(ReferrerState.Unavailable)
            InstallReferrerState.Other -> callback.onReferrerState(ReferrerState.Unsupported)
        }

        // Runs after the callback for every state, data included, so cleanup is queued only once
        // the outcome has been delivered.
        holder.queue.enqueue(ReferrerCleanup(callback))
    }
}

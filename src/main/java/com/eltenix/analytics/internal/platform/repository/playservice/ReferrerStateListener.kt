/*
 * Receives changes of install referrer state and the service's disconnection.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

internal interface ReferrerStateListener {
    fun onStateChanged(installReferrerState: InstallReferrerState)
    fun onServiceDisconnected()
}

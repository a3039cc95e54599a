/*
 * Sealed referrer outcome handed to ReferrerStateCallback; it mirrors InstallReferrerState case
 * for case, and ReferrerStateHandler converts one into the other.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

internal sealed class ReferrerState {
    object Disconnected : ReferrerState()
    object Blocked : ReferrerState()
    object Unsupported : ReferrerState()
    object Failed : ReferrerState()
    object Unavailable : ReferrerState()
    object Other : ReferrerState()

    data class ReferrerData(
        val installReferrer: String,
        val googlePlayInstantParam: Boolean,
        val installBeginTimeStampSeconds: Long,
        val referrerClickTimestampSeconds: Long
    ) : ReferrerState();
}

/*
 * Sealed result of an install-referrer lookup: one singleton per outcome that has no data, plus
 * one data case that carries the referrer details.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

internal sealed class InstallReferrerState {
    object Disconnected : InstallReferrerState()
    object Blocked : InstallReferrerState()
    object Unsupported : InstallReferrerState()
    object Failed : InstallReferrerState()
    object Unavailable : InstallReferrerState()
    object Other : InstallReferrerState()

    /**
     * The only case that carries values; ReferrerStateHandler copies each field one-to-one into
     * ReferrerState.ReferrerData.
     */
    data class InstallReferrerData(
        val installReferrer: String,
        val googlePlayInstantParam: Boolean,
        val installBeginTimeStampSeconds: Long,
        val referrerClickTimestampSeconds: Long
    ) : InstallReferrerState();
}

package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import com.eltenix.analytics.internal.backend.repository.UserProfile
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.modues.analytics.AnalyticsState

/**
 * A/B tests of one analytics core: the stored experiments, the user's involvement in them, and the
 * remote config request with its listener.
 */
class AbTestController(internal val state: AnalyticsState) {
    private val storage = AbTestStorage(state.storage, state.projectId, state.userRepository)

    // Experiments, involvement markers and the project version all live in the abTest* tables
    @JvmField val experimentStorage = storage
    @JvmField val markerStorage = storage
    @JvmField val experimentManager = storage
    @JvmField val remoteConfigHolder = RemoteConfigHolder()
    @JvmField var remoteConfigListener: DTDRemoteConfigListener? = null
    private var userProfile: UserProfile? = null

    fun updateUserProfile(profile: UserProfile?) {
        // A null profile keeps the previous one instead of clearing it.
        if (profile != null) userProfile = profile
    }

    fun handleEvent(event: EventObject?) = storage.involve(event)

    /**
     * The profile goes as its toString text, and the key is absent while no profile is known.
     */
    internal fun requestMessage() = state.message(state.deviceReport().put("profile", userProfile?.toString()))

    fun request(holdUpSeconds: Double, listener: DTDRemoteConfigListener) {
        // Set before the send, so the send path answers this request's listener.
        remoteConfigListener = listener
        // Starting a new hold-up stops the previous one, so an earlier request's timeout no longer
        // fires.
        remoteConfigHolder.start(holdUpSeconds) { listener.onReceived(DTDRemoteConfigReceiveResult.Failure) }
        AbTestSendTask(this).invoke()
    }

    fun clear() = storage.clear()

    fun reset() = storage.reset()
}

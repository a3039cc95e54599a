/*
 * Wraps a Platform to check for Google Play services, build FirebaseOptions from FirebaseData
 * fields and fetch the messaging token as a (token, error) pair.
 */
package com.eltenix.push.internal.services

import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.internal.logic.FirebaseData
import com.eltenix.push.internal.platform.Platform
import com.eltenix.push.internal.platform.repository.PlayServicesStatus
import com.google.firebase.FirebaseOptions

internal class PushService(private val platform: Platform) {

    /**
     * Returns true only for Found. Otherwise it logs the lookup's message and exception, then a
     * fixed note, both at Debug, and returns false.
     */
    fun checkGoogleServices(): Boolean =
        when (val data = platform.searchGoogleServices()) {

            PlayServicesStatus.Found -> true

            is PlayServicesStatus.PlayServicesNotFound -> false.also {
                EventsRouter.sendLog(DTDLogLevel.Debug, data.message, data.exception)
                EventsRouter.sendLog(DTDLogLevel.Debug, "Play services not exist.", null)
            }

        }

    /**
     * Passes senderId, projectId, mobilesdkIdApp and currentKey in that order, and returns the
     * platform's result unchanged, which may be null.
     */
    fun loadFirebaseOptions(firebaseData: FirebaseData): FirebaseOptions? =
        platform.loadFirebaseOptions(
            firebaseData.senderId,
            firebaseData.projectId,
            firebaseData.mobilesdkIdApp,
            firebaseData.currentKey
        )

    /**
     * PairCallback converts the platform's TokenResult into the pair that result expects.
     */
    fun obtainFireBaseToken(
        result: (Pair<String?, String?>) -> Unit
    ): Unit = platform.loadFirebaseToken(PairCallback(result))

}
